package q.rorbin.fastimagesize;

public final class R {
    private R() {}

    public static final class string {
        private string() {}

        public static final int app_name=0x7f10002f;
    }

    public static final class id {
        private id() {}

        public static final int fast_image_size=0x7f090137;
    }
}
