package app.model;

/**
 * This is a enum class for external web contents page id.
 */
public enum ScreenId {
    AboutThisApp("60"),
    LoginTerms("30"),
    LoginTerms2("31"),
    AppPossible("630"),
    AboutRemoteOperation("640"),
    AboutOperationStatus("650"),
    AboutNotificationStatus("660"),
    AboutCleanerSettings("670"),
    TermsOfUse("680"),
    AboutCopyright("690"),
    UsageCounseling("940");

    /**
     * Matched as a string against ScreenContent.screenId in ContentsInfo.findContent.
     */
    private String code;

    ScreenId(String code) {
        this.code = code;
    }

    public String getCode() {
        return code;
    }
}
