package kd.sdk.taxc.totf;

/**
 * 计提生成服务
 */
public interface IAccrualGenerateService {
}
