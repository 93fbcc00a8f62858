// Stand-in for the push SDK's messaging state holder (read through FirebaseMessaging.n; it holds nothing).
package com.google.firebase.messaging;

public final class a_2 {
}
