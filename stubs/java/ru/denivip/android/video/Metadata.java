/* Stand-in for the ru.cyvavo.android.video player library, which is not served: written from the app's
   calls (the package's R class and MediaPlayerInternals are in src/main/java and are not used here). */
package ru.cyvavo.android.video;

/** The media metadata MediaPlayerInternals.getMetadata hands back; nothing in the app reads into it. */
public class Metadata {
}
