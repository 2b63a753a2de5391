package com.sollario.downloads;

/**
 * Class that declares resource id's.
 */
public final class R {
    private R() {
    }
    
    public static final class string {
        private string() {
        }
        

		public static int No_Internet_Connection = 2131951621;
		public static int Content_Unavailable = 2131951618;
		public static int No_Cache = 2131951620;
		public static int Service_Unavailable = 2131951623;
		public static int Connection_TimedOut = 2131951617;
		public static int Unexpected_Error = 2131951624;
		public static int Network_Error = 2131951619;

        public static int urls_connectionCheck = 2131954222;
    }
}
