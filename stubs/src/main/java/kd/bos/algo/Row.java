// Stand-in for the platform's data set row: its columns by label.
package kd.bos.algo;

import java.util.LinkedHashMap;

public class Row extends LinkedHashMap<String, Object> {
}
