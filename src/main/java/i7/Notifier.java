/*
 * Takes a Context and keeps nothing; it has no other members.
 */
package i7;

import android.content.Context;

public class Notifier {

    public Notifier(Context context) {
    }
}
