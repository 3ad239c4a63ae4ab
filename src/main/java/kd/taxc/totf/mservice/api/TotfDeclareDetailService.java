/*
 * Declares one lookup that takes a list of sbbIds and returns a result map.
 */
package kd.taxc.totf.mservice.api;

import java.util.List;
import java.util.Map;

/**
 * 其他税费
 *
 */
public interface TotfDeclareDetailService {
	Map<String, Object> getWhsyjsfZbBySbbId(List<Long> sbbIds);
}
