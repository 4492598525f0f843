/* Stand-in for the ru.denivip.android.video player library, which is not served: written from the app's
   calls (the package's R class and MediaPlayerInternals are in src/main/java and are not used here). */
package ru.denivip.android.video;

/** The media metadata MediaPlayerInternals.getMetadata hands back; nothing in the app reads into it. */
public class Metadata {
}
