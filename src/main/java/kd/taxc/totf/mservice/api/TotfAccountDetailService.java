/*
 * Declares five account-detail lookups keyed by an sbbId, each returning its outcome as a
 * String-keyed map for the caller to unpack.
 */
package kd.taxc.totf.mservice.api;

import java.util.Map;

/**
 * 其他税费
 *
 */
public interface TotfAccountDetailService {
	Map<String, Object> getCjrjybzjAccountDetailBySbbId(Long sbbId);

	// 水利建设基金台账
	Map<String, Object> getSljsjjAccountDetailBySbbId(Long sbbId);

	// 其他收入台账
	Map<String, Object> getOtherIncomeAccountDetailBySbbId(Long sbbId);

	Map<String, Object> getWhsyjsfAccountDetailBySbbId(Long sbbId);

	// 抵扣金额台账
	Map<String, Object> getDeductAccountDetailBySbbId(Long sbbId);

}
