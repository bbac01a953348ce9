package altetix.duefimmobiliare;

/**
 * Helper class for the manifest.
 */
public final class Manifest {

    public static final class permission {
        /**
         * Permission name built from the app package,
         * "altetix.duefimmobiliare.permission.MAPS_RECEIVE", used for map messages.
         */
        public static final String MAPS_RECEIVE = "altetix.duefimmobiliare.permission.MAPS_RECEIVE";
    }

}
