// Stand-in for the ads SDK's AdSize: the banner size the screens ask for.
package com.google.android.gms.ads;

public class AdSize {

    public static final AdSize BANNER = new AdSize();
}
