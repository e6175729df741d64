// Stand-in for the cn.bertsir zbar scanner's settings (library not served by any registry; the scanner is a camera device).
package cn.bertsir.zbar;

/** Settings of the scan screen. The camera-only ones (light, line speed, view type, centre only) are kept but have nothing to act on. */
public class QrConfig {
    public static final int TYPE_QRCODE = 1;
    public static final int TYPE_BARCODE = 2;
    public static final int TYPE_ALL = 3;
    public static final int TYPE_CUSTOM = 4;

    String desText;
    boolean showDes;
    boolean showLight;
    boolean showTitle = true;
    boolean showAlbum;
    boolean closed = true;
    boolean showButton;
    int cornerColor = 0xFF4CAF50;
    int lineColor = 0xFF4CAF50;
    int lineSpeed;
    int scanType = TYPE_QRCODE;
    int scanViewType;
    int customBarcodeFormat;
    boolean playSound;
    int dingPath;
    boolean onlyCenter;
    String titleText = "扫一扫";
    String messageText;
    int titleBackgroundColor = 0xFF000000;
    int titleTextColor = 0xFFFFFFFF;

    public static class Builder {
        private final QrConfig c = new QrConfig();

        public Builder setDesText(String desText) { c.desText = desText; return this; }
        public Builder setShowDes(boolean showDes) { c.showDes = showDes; return this; }
        public Builder setShowLight(boolean showLight) { c.showLight = showLight; return this; }
        public Builder setShowTitle(boolean showTitle) { c.showTitle = showTitle; return this; }
        public Builder setShowAlbum(boolean showAlbum) { c.showAlbum = showAlbum; return this; }
        /** true shows a close button in the title bar. */
        public Builder setClosed(boolean closed) { c.closed = closed; return this; }
        /** true shows the bottom button that reports through startScan's third callback. */
        public Builder setShowButton(boolean showButton) { c.showButton = showButton; return this; }
        public Builder setCornerColor(int cornerColor) { c.cornerColor = cornerColor; return this; }
        public Builder setLineColor(int lineColor) { c.lineColor = lineColor; return this; }
        public Builder setLineSpeed(int lineSpeed) { c.lineSpeed = lineSpeed; return this; }
        public Builder setScanType(int scanType) { c.scanType = scanType; return this; }
        public Builder setScanViewType(int scanViewType) { c.scanViewType = scanViewType; return this; }
        public Builder setCustombarcodeformat(int format) { c.customBarcodeFormat = format; return this; }
        public Builder setPlaySound(boolean playSound) { c.playSound = playSound; return this; }
        public Builder setDingPath(int dingPath) { c.dingPath = dingPath; return this; }
        public Builder setIsOnlyCenter(boolean onlyCenter) { c.onlyCenter = onlyCenter; return this; }
        public Builder setTitleText(String titleText) { c.titleText = titleText; return this; }
        public Builder setMessageText(String messageText) { c.messageText = messageText; return this; }
        public Builder setTitleBackgroudColor(int color) { c.titleBackgroundColor = color; return this; }
        public Builder setTitleTextColor(int color) { c.titleTextColor = color; return this; }

        public QrConfig create() {
            return c;
        }
    }
}
