package com.evrobex.billing.sdk;

public final class R {
	private R() {}

	public static final class string {
		private string() {}

		public static final int app_wallet_install = 2131624136;
		public static final int app_wallet_install_wallet_from_ads = 2131624137;
		public static final int app_wallet_install_wallet_from_iab = 2131624138;
		public static final int app_wallet_skip = 2131624139;
		public static final int app_wallet_wallet_missing = 2131624140;
	}

	public static final class layout {
		private layout() {}

		public static final int install_dialog_activity = 2131427412;
		public static final int loading_dialog_install = 2131427413;
		public static final int wallet_install_dialog = 2131427414;
	}

	public static final class id {
		private id() {}

		public static final int dialog_wallet_install_button_cancel = 2131231008;
		public static final int dialog_wallet_install_button_download = 2131231009;
		public static final int dialog_wallet_install_image_graphic = 2131231010;
		public static final int dialog_wallet_install_image_icon = 2131231011;
		public static final int dialog_wallet_install_text_message = 2131231012;
		public static final int loading_dialog_install = 2131427413;
		public static final int progressBar = 2131231014;
	}

	public static final class drawable {
		private drawable() {}

		public static final int background_card = 2131165364;
		public static final int dialog_wallet_install_download_button_background = 2131165365;
		public static final int dialog_wallet_install_empty_image = 2131165366;
		public static final int dialog_wallet_install_graphic = 2131165367;
		public static final int dialog_wallet_install_icon = 2131165368;
		public static final int dialog_wallet_install_parent_background = 2131165369;
		public static final int dialog_wallet_install_shape_color_normal = 2131165370;
		public static final int dialog_wallet_install_shape_color_pressed = 2131165371;
		public static final int gradient_progress = 2131165372;
	}

	public static final class color {
		private color() {}

		public static final int btn_end_gradient_color = 2131034287;
		public static final int btn_start_gradient_color = 2131034288;
		public static final int dialog_wallet_install_download_button_text_color = 2131034289;
		public static final int transparent = 2131034290;
		public static final int white = 2131034291;
	}

	public static final class bool {
		private bool() {}

		public static final int dialog_wallet_install_has_image = 2130968580;
	}
}
