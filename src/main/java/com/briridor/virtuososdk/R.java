package com.briridor.virtuososdk;

/**
 * Resource identifiers used by the SDK.
 *
 */
public final class R {
	private R() { }

	/**
	 * Resource definitions relating to strings.  Version information.
	 *
	 */
	public static final class string {
        /**
         * Instantiates a new string.
         */
        private string() { }
        
		public static final int release_build_date = 2131955083;
		public static final int release_build_version = 2131955084;
		public static final int release_comment = 2131955085;
		public static final int release_full_version = 2131955086;
		public static final int release_prerelease_number = 2131955087;
		public static final int release_version = 2131955088;
		public static final int debug_build_date = 2131954986;
		public static final int debug_build_version = 2131954987;
		public static final int debug_comment = 2131954988;
		public static final int debug_full_version = 2131954989;
		public static final int debug_prerelease_number = 2131954990;
		public static final int debug_version = 2131954991;
		public static final int default_build_version;
		public static final int default_builde_date = 2131954993;
		public static final int default_comment;
		public static final int default_full_version;
		public static final int default_prerelease_number = 2131954996;
		public static final int default_version;

		static {
			default_build_version = 2131954992;
			default_comment = 2131954994;
			default_full_version = 2131954995;
			default_version = 2131954997;
		}
    }


	/**
	 * The Class integer holds integer resource definitions.
	 */
	public static final class integer {
        /**
         * Instantiates a new integer.
         */
        private integer() { }
        
		public static final int release_version_code = 2131492909;
		public static final int debug_version_code = 2131492881;
		public static final int default_version_code;

		static {
			default_version_code = 2131492883;
		}
	}

}
