package kd.sdk.taxc.totf;

/**
 * Holds the services that the app sets when it starts.
 */
public class TotfInitializer {

    public static IAccrualGenerateService accrualGenerateService;
}
