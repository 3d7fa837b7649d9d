package torrolio;

/**
 * The OligoWiz web service; DlgAbout shows its web page.
 */
public class OwzServer implements Debug {
   public final String webPageUrl = "http://www.oligowiz.example/services/OligoWiz2.0/";
}
