package com.welvaren.base.plugin.base.init.config;

/** The switches the game config sets for this run (praise guides, privacy view, protocol URL). */
public class LocalConfigManager {

    private static final LocalConfigManager INSTANCE = new LocalConfigManager();

    private boolean praiseGuideOpen = true;
    private boolean mockGuideOpen = true;
    private boolean privacyChecked = true;
    private String protocolUrl = "";

    public static LocalConfigManager getInstance() {
        return INSTANCE;
    }

    public boolean isPraiseGuideOpen() {
        return praiseGuideOpen;
    }

    public void setPraiseGuideOpen(boolean open) {
        praiseGuideOpen = open;
    }

    public boolean isMockGuideOpen() {
        return mockGuideOpen;
    }

    public void setMockGuideOpen(boolean open) {
        mockGuideOpen = open;
    }

    /** No screen here shows the direct guide: the switch is not kept. */
    public void setDirectGuideOpen(boolean open) {
    }

    /** No screen here shows the privacy guide: the switch is not kept. */
    public void setPrivacyGuideOpen(boolean open) {
    }

    /** Whether the terms box starts ticked. */
    public boolean isAgreementChecked() {
        return privacyChecked;
    }

    public void setPrivacyChecked(boolean checked) {
        privacyChecked = checked;
    }

    public String getProtocolUrl() {
        return protocolUrl;
    }

    public void setProtocolUrl(String url) {
        protocolUrl = url;
    }
}
