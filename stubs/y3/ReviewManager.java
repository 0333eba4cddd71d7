// Stand-in for Play's in-app review manager (not rebuilt here): only its constructor is called.
package y3;

public class ReviewManager {

    public ReviewManager(ReviewService service) {
    }
}
