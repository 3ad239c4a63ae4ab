/*
 * Handles a declare request given as JSON. It parses and validates the request, locks on
 * organization and month, and builds the accounts the category calls for. It then generates the
 * declaration and returns the EngineResponse serialized back to JSON. Any Exception raised while
 * parsing, validating, creating or generating is logged and returned as a failure response with
 * code "500".
 */
package kd.taxc.totf.mservice.declare;

import java.util.HashMap;
import java.util.Map;

import kd.bos.dataentity.resource.ResManager;
import kd.bos.dataentity.serialization.SerializationUtils;
import kd.bos.dlock.DLock;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.taxc.bdtaxr.common.util.date.DateUtils;
import kd.taxc.bdtaxr.common.vo.DeclareRequest;
import kd.taxc.bdtaxr.common.vo.EngineResponse;
import kd.taxc.totf.business.declare.DeclareServiceHelper;
import kd.taxc.totf.business.declare.RequestValidator;
import kd.taxc.totf.mservice.api.DeclareSrevice;

public class DeclareServiceImpl implements DeclareSrevice {

	private static Log logger = LogFactory.getLog(DeclareServiceImpl.class);
	/** 失败-参数异常 */
	public static final String BAD_REQUEST = "400";
	/** 失败-服务端异常error */
	public static final String SERVICE_ERROR = "500";

	/**
	 * Lock-key prefix. The org id and the formatted first day of the execute month are appended,
	 * so any two days in the same month contend for one lock.
	 */
	private static final String QTSF = "QTSF_DECLARESERVICEIMPL_";

	@Override
	public String generate(String request) {
		Map<String, Object> paramMap = new HashMap<>();
		EngineResponse response = EngineResponse.success(ResManager.loadKDString("其他税费申报任务生成成功。","DeclareServiceImpl_0","taxc-totf-mservice"), paramMap);
		DeclareRequest requestVo;
		try {
			requestVo = SerializationUtils.fromJsonString(request, DeclareRequest.class);
			RequestValidator.validateDeclareRequest(requestVo);

			String executeTime = DateUtils.format(DateUtils.getFirstDateOfMonth(requestVo.getExecuteTime()));
			// 按组织和执行月份加锁，防止重复生成
			DLock lock = DLock.create(QTSF + requestVo.getOrgId() + executeTime);
			// If the lock is not obtained within the 30 * 1000 timeout, no accounts are created
			// and a timeout failure is returned instead.
			if (lock.tryLock(30 * 1000)) {
				try {
					// The category picks which accounts are built before generating; any other
					// category goes straight to generate. A null category makes equals throw,
					// which the catch reports as a 500 failure.
					if (requestVo.getCategory().equals("qtsf_tysbb")) {
						DeclareServiceHelper.createWaterStandingBook(requestVo);
						DeclareServiceHelper.createGhjfAccount(requestVo);//创建工会经费台账
					} else if (requestVo.getCategory().equals("whsyjsf")) {
						DeclareServiceHelper.createWhsyjsfAccount(requestVo);
					} else if (requestVo.getCategory().equals("qtsf_fsstysbb")) {
						DeclareServiceHelper.createWaterStandingBook(requestVo);
						DeclareServiceHelper.createCzljclfAccount(requestVo);
					}
					// 创建完成其他台账后再生成申报表
					response.setData(DeclareServiceHelper.generate(requestVo));
				} finally {
					lock.unlock();
				}
			} else {
				response = EngineResponse.failByMsgCode(ResManager.loadKDString("其他税费申报任务生成超时，请重试。","DeclareServiceImpl_1","taxc-totf-mservice"), SERVICE_ERROR);
			}
		} catch (Exception e) {
			logger.error("其他税费申报任务生成失败", e);
			response = EngineResponse.failByMsgCode(e.getMessage(), SERVICE_ERROR);
		}
		return SerializationUtils.toJsonString(response);
	}

}
