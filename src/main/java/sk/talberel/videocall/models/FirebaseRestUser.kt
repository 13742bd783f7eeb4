/*
 * Holds a user's phone number, push token, public key, Huawei flag, contacts and state.
 */
package sk.talberel.videocall.models

data class FirebaseRestUser(
    val phoneNumber: String,
    val pushToken: String,
    val publicKey: String,
    val isHuawei: Boolean,
    val contacts: List<String> = emptyList(),
    val state: String = ""
)
