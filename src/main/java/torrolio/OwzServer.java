package torrolio;

/**
 * The web service; DlgAbout shows its web page, the last line of the reference.
 */
public class OwzServer implements DataConst, Debug {
   /**
    * With no newline in the reference, lastIndexOf gives -1 and the whole string is used.
    */
   public final String webPageUrl = REFOLIGOWIZ2.substring (REFOLIGOWIZ2.lastIndexOf ('\n') + 1);
}
