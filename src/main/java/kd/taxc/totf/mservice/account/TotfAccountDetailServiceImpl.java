/*
 * Exposes the account-detail lookups. Each one passes the sbbId to the matching
 * AccountServiceHelper method and wraps whatever comes back through
 * ServiceResultUtils.returnResultHandler, with a success flag, code "200" and an empty message.
 * Nothing here catches exceptions or inspects the data, so helper failures reach the caller and an
 * empty result is still reported as success.
 */
package kd.taxc.totf.mservice.account;

import java.util.List;
import java.util.Map;

import kd.taxc.bdtaxr.common.utils.ServiceResultUtils;
import kd.taxc.totf.business.account.AccountServiceHelper;
import kd.taxc.totf.mservice.api.TotfAccountDetailService;

public class TotfAccountDetailServiceImpl implements TotfAccountDetailService {

	@Override
	public Map<String, Object> getCjrjybzjAccountDetailBySbbId(Long sbbId) {
		// This helper returns a single map while the other four return lists, but both shapes are
		// wrapped the same way.
		Map<String, Object> data = AccountServiceHelper.getCjrjybzjAccountDetailBySbbId(sbbId);
		return ServiceResultUtils.returnResultHandler(true, "200", "", data);
	}

	@Override
	public Map<String, Object> getSljsjjAccountDetailBySbbId(Long sbbId) {
		List<Map<String, Object>> data = AccountServiceHelper.getSljsjjAccountDetailBySbbId(sbbId);
		return ServiceResultUtils.returnResultHandler(true, "200", "", data);
	}

	@Override
	public Map<String, Object> getOtherIncomeAccountDetailBySbbId(Long sbbId) {
		List<Map<String, Object>> data = AccountServiceHelper.getOtherIncomeAccountDetailBySbbId(sbbId);
		return ServiceResultUtils.returnResultHandler(true, "200", "", data);
	}

	@Override
	public Map<String, Object> getWhsyjsfAccountDetailBySbbId(Long sbbId) {
		List<Map<String, Object>> data = AccountServiceHelper.getWhsyjsfAccountDetailBySbbId(sbbId);
		return ServiceResultUtils.returnResultHandler(true, "200", "", data);
	}

	@Override
	public Map<String, Object> getDeductAccountDetailBySbbId(Long sbbId) {
		List<Map<String, Object>> data = AccountServiceHelper.getDeductAccountDetailBySbbId(sbbId);
		return ServiceResultUtils.returnResultHandler(true, "200", "", data);
	}

}
