package res;

import com.lorlenia.zeroinvesttrading.R;

public class AttrStyleables {

    public static final int[] graphAttrs = R.styleable.ZalveFenGraph;
}
