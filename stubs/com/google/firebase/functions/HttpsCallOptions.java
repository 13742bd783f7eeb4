// Stand-in for Firebase Functions (not served): HttpsCallOptions (defaults only).
package com.google.firebase.functions;

public final class HttpsCallOptions {
}
