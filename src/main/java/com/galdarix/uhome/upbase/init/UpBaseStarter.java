package com.galdarix.uhome.upbase.init;

/**
 * One start-up step run by UpBaseApp.init.
 */
public interface UpBaseStarter {
    /**
     * The step's unique name.
     */
    String label();

    /**
     * @return true when the step succeeded
     */
    boolean start(UpBaseApp app);
}
