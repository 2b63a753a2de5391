package com.sollario.httputils;

/**
 * Class that declares resource id's.
 */

public final class R {

	private R() {
	}
	public static final class drawable {

		private drawable() {
		}

		// icons
		public static int ic_action_search = 2131231316;
	}

	public static final class string {

		private string() {
		}

		public static int app_name = 2131951864;

		public static int use_user_agent = 2131954272;
	}

	public static final class style {

		private style() {
		}

		public static int AppTheme = 2132017180;

	}
}
