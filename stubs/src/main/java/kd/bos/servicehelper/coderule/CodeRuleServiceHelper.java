// Stand-in for the platform's code rules: the entity, the object's end date (yyyyMMdd) and its id.
package kd.bos.servicehelper.coderule;

import java.text.SimpleDateFormat;

import kd.bos.dataentity.entity.DynamicObject;

public class CodeRuleServiceHelper {

    public static String getNumber(String entityName, DynamicObject object, String orgId) {
        return entityName + "-" + new SimpleDateFormat("yyyyMMdd").format(object.get("enddate")) + "-" + object.get("id");
    }
}
