package app.one.tikview;

public class Media {

    static String baseUrl = "http://media-host.example";
    static String reserveOne = "";
    static String reserveTwo = "";
    static String reserveThree = "";
}
