/*
 * Models one hosted login page parameter: Type fixes the key string, value carries the setting,
 * and param turns the pair into a one-entry map. Companion instances cover common modes, such as
 * the sign-up view or a prompt of login versus none. Deprecated Type aliases keep old names
 * compiling while pointing at current entries.
 */
package com.mivanix.common.auth

data class HostedLoginPageParam(val type: Type, val value: String) {

    /**
     * Each entry's key is the exact parameter name sent to the page, and withKey looks entries up
     * by it.
     */
    enum class Type(val key: String) {
        APP_NAME("app_name"),
        ERROR_MODE("error_mode"),
        INITIAL_USERNAME("init_username"),
        PAGE_MODE("page_mode"),
        PROMPT("prompt"),
        VIEW("view"),
        ANALYTICS_ANONYMOUS_ID("ajs_aid"),
        ANALYTICS_USER_ID("ajs_uid");

        companion object {
            /**
             * Aliases are plain fields, not enum entries, so values() and withKey never return
             * them, and each is the very same object as its target.
             */
            @Deprecated(message = "Use `PROMPT` instead", replaceWith = ReplaceWith("PROMPT"))
            @Suppress("unused") // Used for legacy backward compatibility
            @JvmField
            val LOGIN_AUTH: Type = PROMPT

            /**
             * Initialized from LOGIN_AUTH, so it must stay declared after it; it resolves to
             * PROMPT.
             */
            @Deprecated(message = "Use `PROMPT` instead", replaceWith = ReplaceWith("PROMPT"))
            @Suppress("unused") // Used for legacy backward compatibility
            @JvmField
            val SILENT_AUTH: Type = LOGIN_AUTH

            @Deprecated(message = "Use `INITIAL_USERNAME` instead", replaceWith = ReplaceWith("INITIAL_USERNAME"))
            @Suppress("unused") // Used for legacy backward compatibility
            @JvmField
            val PREFILL_EMAIL: Type = INITIAL_USERNAME

            @Deprecated(message = "Use `PAGE_MODE` instead", replaceWith = ReplaceWith("PAGE_MODE"))
            @Suppress("unused") // Used for legacy backward compatibility
            @JvmField
            val LEGACY: Type = PAGE_MODE

            @Deprecated(message = "Use `ERROR_MODE` instead", replaceWith = ReplaceWith("ERROR_MODE"))
            @Suppress("unused") // Used for legacy backward compatibility
            @JvmField
            val EMAIL_NOT_VERIFIED: Type = ERROR_MODE

            @Deprecated(message = "Use `ERROR_MODE` instead", replaceWith = ReplaceWith("ERROR_MODE"))
            @Suppress("unused") // Used for legacy backward compatibility
            @JvmField
            val EMAIL_NOT_PRESENT: Type = ERROR_MODE

            /**
             * Searches entries in order, so withKey("ajs_uid") gives ANALYTICS_USER_ID, while an
             * unknown key makes first throw NoSuchElementException.
             */
            fun withKey(key: String) = values().first { it.key == key }
        }
    }

    /**
     * For example, SIGN_UP.param yields a map with view mapped to signup.
     */
    val param: Map<String, Any> get() = mapOf(type.key to value)

    companion object {
        @JvmField
        val SIGN_UP = HostedLoginPageParam(Type.VIEW, "signup")
        @JvmField
        val EMAIL_ONLY = HostedLoginPageParam(Type.PAGE_MODE, "email_only")

        @JvmField
        val LOGIN_AUTH = HostedLoginPageParam(Type.PROMPT, "login")
        @JvmField
        val SILENT_AUTH = HostedLoginPageParam(Type.PROMPT, "none")
        @JvmField
        val LEGACY = HostedLoginPageParam(Type.PAGE_MODE, "legacy")

        @JvmField
        val EMAIL_NOT_VERIFIED = HostedLoginPageParam(Type.ERROR_MODE, Auth0ExceptionDescription.UNAUTHORIZED_EMAIL_NOT_VERIFIED)
        @JvmField
        val EMAIL_NOT_PRESENT = HostedLoginPageParam(Type.ERROR_MODE, Auth0ExceptionDescription.UNAUTHORIZED_EMAIL_NOT_PRESENT)
    }
}
