/*
 * Stand-in for the Umeng analytics SDK (not served by any registry): the scenario type only.
 */
package com.umeng.analytics;

public class MobclickAgent {

    public enum EScenarioType {
        E_UM_GAME
    }
}
