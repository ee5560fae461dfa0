/*
 * This is a demonstration that runs under Robolectric, prints each step and asserts nothing. It
 * initialises the product profile and prints a few of its values. It then starts WhisperPlay by
 * adding a lifecycle listener, hosts a Greeter service, discovers it through a filter on the same
 * service id, and finally stops. Latches link the steps to the listener callbacks, and each wait
 * is capped at ten seconds. The wait results are ignored, so a timeout lets the run carry on
 * instead of failing.
 */
package example;

import com.amazon.whisperlink.platform.WhisperPlayImpl;
import com.amazon.whisperplay.LifecycleListener;
import com.amazon.whisperplay.ServiceEndpoint;
import com.amazon.whisperplay.discovery.DiscoveryFilter;
import com.amazon.whisperplay.discovery.DiscoveryService;
import com.amazon.whisperplay.hosting.ServiceConfiguration;
import com.amazon.whisperplay.hosting.ServiceHost;
import com.dallatia.camviewplus.utils.product.ProductBase;
import com.dallatia.camviewplus.utils.product.ProductLoader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * The caller's part: picks the product profile, starts WhisperPlay, hosts a service, discovers it
 * and stops. Run it with the command in the README; it prints what happens and asserts nothing.
 */
@RunWith(RobolectricTestRunner.class)
public class Example {
    /**
     * Greeter is the service interface handed to hostService together with its implementation.
     */
    public interface Greeter {
        String greet(String name);
    }

    @Test
    public void run() throws Exception {
        ProductLoader.initProduct();
        ProductBase product = ProductLoader.product;
        System.out.println("Product " + product.getClass().getSimpleName() + ": skin " + product.getSkin()
                + ", port " + product.getDefaultPort() + ", cast " + product.isEnableCast());

        CountDownLatch ready = new CountDownLatch(1);
        CountDownLatch found = new CountDownLatch(1);
        CountDownLatch destroyed = new CountDownLatch(1);
        WhisperPlayImpl whisperPlay = WhisperPlayImpl.getInstance();
        whisperPlay.addLifecycleListener(RuntimeEnvironment.getApplication(), new LifecycleListener() {
            public void onCreate() {
                System.out.println("WhisperPlay created");
            }

            public void onReady() {
                System.out.println("WhisperPlay ready");
                ready.countDown();
            }

            public void onNotReady() {
                System.out.println("WhisperPlay not ready");
            }

            public void onDestroy(Exception cause) {
                System.out.println("WhisperPlay destroyed");
                destroyed.countDown();
            }
        });
        // The boolean from await is ignored, so hosting goes ahead even if ready never arrives.
        ready.await(10, TimeUnit.SECONDS);

        // The hosting controller is cast to ServiceHost to reach hostService.
        ServiceHost host = (ServiceHost) whisperPlay.getHostingController();
        // The lambda is the service's implementation, and "example.greeter" is the id that
        // discovery filters on below.
        ServiceEndpoint hosted = host.hostService(new ServiceConfiguration("example.greeter"), Greeter.class, name -> "Hello, " + name);
        System.out.println("Hosted " + hosted.getServiceId() + " on " + hosted.getDeviceUuid());

        DiscoveryService discovery = (DiscoveryService) whisperPlay.getDiscoveryController();
        discovery.addDiscoveryListener(new DiscoveryService.DiscoveryListener() {
            public void servicesUpdated(List<ServiceEndpoint> services) {
                for (ServiceEndpoint service : services) {
                    // IPv4Address and DISCOVERED_CHANNEL_IDS are read from the endpoint's
                    // properties.
                    System.out.println("Discovered " + service.getServiceId() + " on " + service.getDeviceUuid()
                            + " at " + service.getProperties().getValue("IPv4Address")
                            + " over " + service.getProperties().getValue("DISCOVERED_CHANNEL_IDS"));
                    // The latch starts at one, so the first service reported is enough to end the
                    // wait.
                    found.countDown();
                }
            }

            public void refreshComplete() {
            }
        }, new DiscoveryFilter("example.greeter"));
        found.await(10, TimeUnit.SECONDS);

        // stop leads to onDestroy, which releases the last latch before "Stopped" is printed.
        whisperPlay.stop();
        destroyed.await(10, TimeUnit.SECONDS);
        System.out.println("Stopped");
    }
}
