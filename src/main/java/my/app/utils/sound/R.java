package my.app.utils.sound;

public final class R {
    private R() {
    }

    public static final class raw {
        public static final int beep = 2131689472;
        public static final int room = 2131689473;

        private raw() {
        }
    }

    public static final class string {
        public static final int app_name = 2131755035;

        private string() {
        }
    }

}
