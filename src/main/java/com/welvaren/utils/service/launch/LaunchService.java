package com.welvaren.utils.service.launch;

/** The platform's start-of-launch work. Nothing in this program starts there yet. */
public class LaunchService {

    private static final LaunchService INSTANCE = new LaunchService();

    public static LaunchService getInstance() {
        return INSTANCE;
    }

    public void start() {
    }
}
