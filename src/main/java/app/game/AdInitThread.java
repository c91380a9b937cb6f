package app.game;

import android.util.Log;

import com.google.android.gms.ads.MobileAds;

/**
 * 广告线程类，继承自 {@link Thread}，按模式执行广告的初始化、加载和显示。
 */
public final class AdInitThread extends Thread {

    /** 广告操作模式标识 */
    public final int mode;
    /** 关联的广告管理器实例 */
    public final AdManager manager;

    /**
     * 构造方法，创建广告线程实例。
     *
     * @param manager 广告管理器实例
     * @param mode 广告操作模式标识，不同取值对应不同的广告操作逻辑
     */
    public AdInitThread(AdManager manager, int mode) {
        this.mode = mode;
        this.manager = manager;
    }

    @Override
    public final void run() {
        long initialTime;

        // 根据模式标识选择不同的广告操作逻辑
        switch (mode) {
            case 0:
                // This thread has no Runnable target, so super.run() does nothing.
                super.run();
                initialTime = System.currentTimeMillis();
                // 忙等：状态为 1 时一直等待；计数小于 2 时最多等待 10 秒
                while (manager.interstitialState == 1 || manager.bannerState == 1 || manager.bannerCount < 2 && System.currentTimeMillis() - initialTime < 10000L) {
                }

                // 若第二个横幅广告尚未设置监听器，进行设置
                if (!manager.secondBannerReady && manager.secondBannerAd != null) {
                    // The flag is set before the listener is attached so that a later run attaches
                    // none.
                    manager.secondBannerReady = true;
                    manager.secondBannerAd.setAdListener(new GameAdListener(manager, 0));
                }

                // 在 UI 线程中加载广告
                manager.activity.runOnUiThread(new AdLoadTask(this));
                break;
            case 1:
                super.run();
                manager.activity.runOnUiThread(new AdUiTask(this, 0));
                break;
            case 2:
                super.run();
                manager.activity.runOnUiThread(new AdUiTask(this, 1));
                break;
            case 3:
                super.run();
                try {
                    // 初始化广告 SDK 并设置监听器
                    MobileAds.initialize(manager.activity, new MobileAdsInitListener(this));
                    // 在 UI 线程中请求同意信息
                    manager.activity.runOnUiThread(new AdUiTask(this, 2));
                } catch (Exception e) {
                    // 捕获初始化异常，记录日志并更新状态
                    Log.d("GameAds", "MobileAds Init Error: 3");
                    // bannerCount 3 ends the waits in modes 0 and 4 and the default, which wait
                    // only while it is below 2.
                    manager.bannerCount = 3;
                    manager.paused = false;
                }
                break;
            case 4:
                super.run();
                initialTime = System.currentTimeMillis();
                // 计数小于 2 时最多等待 10 秒
                while (manager.bannerCount < 2 && System.currentTimeMillis() - initialTime < 10000L) {
                }
                // 在 UI 线程中加载插屏广告
                manager.activity.runOnUiThread(new InterstitialLoader(this));
                break;
            case 5:
                super.run();
                // 在 UI 线程中显示插屏广告
                manager.activity.runOnUiThread(new AdUiTask(this, 3));
                break;
            case 6:
                // 在 UI 线程中显示横幅广告
                manager.activity.runOnUiThread(new AdUiTask(this, 4));
                break;
            case 7:
                // 在 UI 线程中隐藏横幅广告
                manager.activity.runOnUiThread(new AdUiTask(this, 5));
                break;
            default:
                super.run();
                initialTime = System.currentTimeMillis();
                // 忙等：状态为 1 时一直等待；计数小于 2 时最多等待 10 秒
                while (manager.interstitialState == 1 || manager.bannerShows == 1 || manager.bannerCount < 2 && System.currentTimeMillis() - initialTime < 10000L) {
                }

                // 若横幅广告尚未设置监听器，进行设置
                if (!manager.bannerReady && manager.bannerAd != null) {
                    manager.bannerReady = true;
                    manager.bannerAd.setAdListener(new GameAdListener(manager, 1));
                }

                // 在 UI 线程中加载横幅广告
                manager.activity.runOnUiThread(new BannerLoader(this));
                break;
        }
    }
}
