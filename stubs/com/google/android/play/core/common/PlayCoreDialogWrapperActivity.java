// Stand-in for Play Core's dialog wrapper activity (the in-app review service is not rebuilt here).
package com.google.android.play.core.common;

public class PlayCoreDialogWrapperActivity {

    public static int d;
}
