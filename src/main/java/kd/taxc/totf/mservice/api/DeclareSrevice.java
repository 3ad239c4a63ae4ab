package kd.taxc.totf.mservice.api;

/**
 * 其他税费申报服务
 *
 */
public interface DeclareSrevice {
	/**
	 * Takes the declaration request as JSON and returns the engine response as JSON.
	 */
	String generate(String request);
}
