// Stand-in for Play's in-app review service (not rebuilt here): only its constructor is called.
package y3;

import android.content.Context;

public class ReviewService {

    public ReviewService(Context context) {
    }
}
