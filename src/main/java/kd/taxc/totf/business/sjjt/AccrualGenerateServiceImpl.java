package kd.taxc.totf.business.sjjt;

import kd.sdk.taxc.totf.IAccrualGenerateService;

/**
 * 计提生成服务实现
 */
public class AccrualGenerateServiceImpl implements IAccrualGenerateService {
}
