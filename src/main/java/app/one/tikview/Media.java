package app.one.tikview;

public class Media {

    static String baseUrl = "http://media-host.example";
    static String bannerId = "";
    static String interstitialId = "";
    static String rewardedId = "";
}
