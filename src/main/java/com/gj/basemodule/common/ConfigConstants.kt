package com.gj.basemodule.common

/** Keys of the outside SDKs the app signs in to. */
object ConfigConstants {
    private const val SOBOT_APP_KEY = "sobot-app-key"
    private const val TIM_SDK_APP_ID = 1400000001
    private const val TIM_SDK_APP_ID_TEST = 1400000002

    fun getSobotAppKey(): String = SOBOT_APP_KEY

    /** env 1 is the release environment; any other value the test one. */
    fun getTimSdkAppID(env: Int): Int = if (env == 1) TIM_SDK_APP_ID else TIM_SDK_APP_ID_TEST
}
