package com.lormedex.user.oauth

/** What a third-party sign-in hands to UserRepository's third-party login. */
data class LoginResult(
        val accessToken: String?,
        val openId: String?,
        val expiresIn: String?,
        val unionId: String?,
        val refreshToken: String?,
        val userId: String?
)
