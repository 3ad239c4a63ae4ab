// Stand-in for the platform host: starts the apps' AppStarters, then makes one service call,
// Host CLOUD APP SERVICE METHOD [ARG...], through the app's ServiceFactory and prints the result.
package kd.bos.framework;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.ServiceLoader;

import com.fasterxml.jackson.databind.ObjectMapper;

import kd.bos.framework.lifecycle.appstart.AppStarter;

public class Host {

    public static void main(String[] args) {
        ObjectMapper mapper = new ObjectMapper();
        try {
            ServiceLoader.load(AppStarter.class).forEach(AppStarter::start);
            Class<?> factory = Class.forName("kd." + args[0] + "." + args[1] + ".servicehelper.ServiceFactory");
            Object service = factory.getMethod("getService", String.class).invoke(null, args[2]);
            String[] values = Arrays.copyOfRange(args, 4, args.length);
            Method method = Arrays.stream(service.getClass().getMethods())
                    .filter(m -> m.getName().equals(args[3]) && m.getParameterCount() == values.length).findFirst()
                    .orElseThrow(() -> new NoSuchMethodException(args[2] + "." + args[3] + " with " + values.length + " arguments"));
            Object[] params = new Object[values.length];
            for (int i = 0; i < values.length; i++) {
                params[i] = method.getParameterTypes()[i] == String.class ? values[i]
                        : mapper.readValue(values[i], mapper.constructType(method.getGenericParameterTypes()[i]));
            }
            Object result = method.invoke(service, params);
            System.out.println(result instanceof String ? result : mapper.writeValueAsString(result));
        } catch (Exception e) {
            Throwable cause = e instanceof InvocationTargetException ? e.getCause() : e;
            System.err.println(cause.getMessage());
            System.exit(1);
        }
    }
}
