package com.lanratra.matrix;

import com.lanratra.sdk.LanratraApplication;

/**
 * Adds nothing; all application setup comes from LanratraApplication.
 */
public class MainApplication extends LanratraApplication {

}
