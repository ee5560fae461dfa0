/*
 * Exercises discovery against a live WhisperPlay started under Robolectric. Services are hosted
 * through HostingTest.hostCaller, and listeners are Collector instances whose queues record each
 * pushed service list and each refresh completion. settle drains the worker queue, so that an
 * absent update can be checked with a non-blocking poll. Each test starts WhisperPlay itself, and
 * the @After method stops it after every test. The last test calls DiscoveryManager's list
 * comparisons directly, without calling start.
 */
package com.amazon.whisperlink.platform;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import com.amazon.whisperlink.impl.ServiceEndpointImpl;
import com.amazon.whisperlink.model.Device;
import com.amazon.whisperlink.model.ServiceDescription;
import com.amazon.whisperlink.util.ThreadUtils;
import com.amazon.whisperlink.util.WhisperLinkUtil;
import com.amazon.whisperplay.NotReadyException;
import com.amazon.whisperplay.ServiceEndpoint;
import com.amazon.whisperplay.discovery.DiscoveredDevice;
import com.amazon.whisperplay.discovery.DiscoveryFilter;
import com.amazon.whisperplay.discovery.DiscoveryService;
import com.amazon.whisperplay.hosting.ServiceConfiguration;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class DiscoveryTest {
    /** Queues what a discovery listener receives. */
    static class Collector implements DiscoveryService.DiscoveryListener {
        /**
         * Each servicesUpdated call adds the whole list it was given, so one poll yields one push.
         */
        final BlockingQueue<List<ServiceEndpoint>> updates = new LinkedBlockingQueue<>();
        /**
         * Holds one entry per refreshComplete call; only the count matters.
         */
        final BlockingQueue<Boolean> refreshes = new LinkedBlockingQueue<>();

        @Override
        public void servicesUpdated(List<ServiceEndpoint> services) {
            updates.add(services);
        }

        @Override
        public void refreshComplete() {
            refreshes.add(true);
        }

        /**
         * Waits up to ten seconds for the next push and fails the test on timeout. It reduces the
         * push to service ids in list order, so a push of an empty list yields an empty list
         * rather than a failure.
         */
        List<String> nextIds() throws InterruptedException {
            List<ServiceEndpoint> services = updates.poll(10, TimeUnit.SECONDS);
            assertTrue("no update", services != null);
            List<String> ids = new ArrayList<>();
            for (ServiceEndpoint service : services) {
                ids.add(service.getServiceId());
            }
            return ids;
        }

        /**
         * Consumes exactly one refresh completion, failing if none arrives within ten seconds; any
         * extra completions stay queued for later checks.
         */
        void refreshed() throws InterruptedException {
            assertTrue("no refresh", refreshes.poll(10, TimeUnit.SECONDS) != null);
        }
    }

    static DiscoveryService discovery() {
        // Fetched on every call rather than cached, since each test starts and stops WhisperPlay.
        return (DiscoveryService) WhisperPlayImpl.getInstance().getDiscoveryController();
    }

    static void host(String serviceId) throws Exception {
        // Hosts a Caller under the given id with no state listener, so callers wait through
        // discovery updates or settle instead of a start callback.
        HostingTest.hostCaller(new ServiceConfiguration(serviceId), null);
    }

    /** Waits until the registrar's queued calls and the pushes they queue have run. */
    static void settle() throws InterruptedException {
        // Each round waits only for work queued on the worker ahead of its own latch, so work
        // queued by that work needs a later round; three rounds cover a chain three steps deep.
        for (int i = 0; i < 3; i++) {
            CountDownLatch done = new CountDownLatch(1);
            ThreadUtils.runInWorker("test", done::countDown);
            WhisperPlayTest.await(done);
        }
    }

    @After
    public void stopWhisperPlay() throws InterruptedException {
        new WhisperPlayTest().stopWhisperPlay();
    }

    @Test
    public void aListenerReceivesTheServicesMatchingItsFilter() throws Exception {
        WhisperPlayTest.start();
        host("camera");
        host("printer");
        Collector collector = new Collector();
        discovery().addDiscoveryListener(collector, new DiscoveryFilter("camera"));
        // The first push after adding a continuous listener already holds the matching services
        // hosted before it, with no refresh; the filter leaves printer out.
        List<ServiceEndpoint> found = collector.updates.poll(10, TimeUnit.SECONDS);
        assertEquals(1, found.size());
        assertEquals("camera", found.get(0).getServiceId());
        // The endpoint's properties record the channel it was found on and the IPv4 address of the
        // local device's inet route.
        assertEquals("inet", found.get(0).getProperties().getValue("DISCOVERED_CHANNEL_IDS"));
        Device local = WhisperLinkUtil.getLocalDevice(false);
        assertEquals(local.getRoutes().get("inet").getIpv4(), found.get(0).getProperties().getValue("IPv4Address"));
    }

    @Test
    public void aListenerKeepsItsFilterWhenAnotherWithAnEqualFilterIsRemoved() throws Exception {
        WhisperPlayTest.start();
        Collector kept = new Collector();
        Collector removed = new Collector();
        discovery().addDiscoveryListener(kept, new DiscoveryFilter("radio"));
        discovery().addDiscoveryListener(removed, new DiscoveryFilter("radio"));
        discovery().removeDiscoveryListener(removed);
        // Lets the removal and the initial pushes finish before clearing, so the only update left
        // to read comes from hosting radio.
        settle();
        kept.updates.clear();
        host("radio");
        // Removing a listener with an equal filter must not drop the filter the kept listener
        // still uses, or this push would never arrive.
        assertEquals(Collections.singletonList("radio"), kept.nextIds());
    }

    @Test
    public void addingAListenerChecksStateAndArguments() throws Exception {
        DiscoveryFilter filter = new DiscoveryFilter("camera");
        // A freshly built manager, before start, refuses even a valid listener and filter with
        // NotReadyException.
        assertThrows(NotReadyException.class, () -> new DiscoveryManager(WhisperPlayImpl.getInstance()).addDiscoveryListener(new Collector(), filter));
        WhisperPlayTest.start();
        Collector collector = new Collector();
        assertThrows(IllegalArgumentException.class, () -> discovery().addDiscoveryListener(null, filter));
        assertThrows(IllegalArgumentException.class, () -> discovery().addDiscoveryListener(collector, null));
        discovery().addDiscoveryListener(collector, filter);
        // Adding the same listener a second time is rejected with IllegalArgumentException, like a
        // null listener or a null filter.
        assertThrows(IllegalArgumentException.class, () -> discovery().addDiscoveryListener(collector, filter));
    }

    @Test
    public void aOneShotFilterHoldsUpdatesUntilItIsRefreshed() throws Exception {
        WhisperPlayTest.start();
        Collector oneShot = new Collector();
        // The second argument makes the filter one-shot.
        discovery().addDiscoveryListener(oneShot, new DiscoveryFilter("camera", true));
        // On being added, a one-shot listener still gets an initial push (empty here, since
        // nothing is hosted), followed by one refresh completion.
        assertEquals(Collections.emptyList(), oneShot.nextIds());
        oneShot.refreshed();

        host("camera");
        settle();
        // Without a refresh, hosting a matching service pushes nothing to the one-shot listener;
        // poll returns at once, which is why settle runs first.
        assertNull(oneShot.updates.poll());
        // An explicit refresh delivers the current match list and then a completion.
        discovery().refresh(oneShot);
        assertEquals(Collections.singletonList("camera"), oneShot.nextIds());
        oneShot.refreshed();

        Collector continuous = new Collector();
        discovery().addDiscoveryListener(continuous, new DiscoveryFilter("camera"));
        assertEquals(Collections.singletonList("camera"), continuous.nextIds());
        // Refreshing a continuous listener produces neither a push nor a completion.
        discovery().refresh(continuous);
        settle();
        assertNull(continuous.updates.poll());
        assertNull(continuous.refreshes.poll());
    }

    @Test
    public void aRefreshCompletesOnlyTheListenersOfItsFilter() throws Exception {
        WhisperPlayTest.start();
        Collector first = new Collector();
        Collector second = new Collector();
        Collector removed = new Collector();
        // Holds the registrar's queue, so every search completes only after the removal.
        CountDownLatch hold = new CountDownLatch(1);
        // Blocks the worker until hold is counted down, restoring the interrupt status if the wait
        // is interrupted.
        ThreadUtils.runInWorker("test", () -> {
            try {
                hold.await();
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        });
        discovery().addDiscoveryListener(first, new DiscoveryFilter("camera", true));
        discovery().addDiscoveryListener(second, new DiscoveryFilter("printer", true));
        discovery().addDiscoveryListener(removed, new DiscoveryFilter("doorbell", true));
        // The removal happens while the searches for all three filters are still queued behind the
        // blocked task.
        discovery().removeDiscoveryListener(removed);
        hold.countDown();
        settle();
        // first got exactly one completion and removed got none, although removed's search had
        // been queued before it was taken off.
        assertEquals(1, first.refreshes.size());
        assertEquals(0, removed.refreshes.size());
        // Consumes second's initial completion; a later refresh of second yields another one.
        second.refreshed();
        discovery().refresh(second);
        second.refreshed();
    }

    @Test
    public void aRemovedListenerGetsNoMoreUpdates() throws Exception {
        WhisperPlayTest.start();
        Collector collector = new Collector();
        discovery().addDiscoveryListener(collector, new DiscoveryFilter("camera"));
        // Reading the initial empty push first means any later push is the only thing that could
        // reach the queue.
        assertEquals(Collections.emptyList(), collector.nextIds());
        discovery().removeDiscoveryListener(collector);
        host("camera");
        settle();
        // Nothing arrives after removal, even though camera now matches the filter.
        assertNull(collector.updates.poll());
    }

    @Test
    public void devicesAreTheOnesTheRegistrarKnows() throws Exception {
        WhisperPlayTest.start();
        List<DiscoveredDevice> devices = discovery().getDevices();
        // The local device is the only one known, so the list has a single entry carrying its
        // uuid.
        assertEquals(1, devices.size());
        assertEquals(WhisperLinkUtil.getLocalDevice(false).getUuid(), devices.get(0).getUuid());
    }

    /**
     * Builds an endpoint on a fixed device whose only attribute is color, which may be null, as
     * for c below.
     */
    static ServiceEndpoint endpoint(String serviceId, String color) {
        ServiceDescription description = new ServiceDescription();
        description.setServiceId(serviceId);
        Map<String, String> attributes = new HashMap<>();
        attributes.put("color", color);
        return new ServiceEndpointImpl(new Device("", "device", 0), description, attributes);
    }

    @Test
    public void serviceListsAreCompared() {
        // The list helpers are called on a manager that was never started.
        DiscoveryManager manager = new DiscoveryManager(WhisperPlayImpl.getInstance());
        ServiceEndpoint a = endpoint("a", "red");
        ServiceEndpoint b = endpoint("b", "red");
        ServiceEndpoint bBlue = endpoint("b", "blue");
        ServiceEndpoint c = endpoint("c", null);
        // subtractServices returns the entries of the second list that are missing from the first:
        // going from [a, b] to [b, c] gives [c].
        assertEquals(Collections.singletonList(c), manager.subtractServices(Arrays.asList(a, b), Arrays.asList(b, c)));
        // removeServices works the other way, keeping the entries of the first list that are
        // missing from the second, here [a].
        assertEquals(Collections.singletonList(a), manager.removeServices(Arrays.asList(a, b), Arrays.asList(b, c)));
        // filterChanged pairs b with bBlue by service id and reports it because the named
        // attribute color went from red to blue; a is unchanged and left out.
        assertEquals(Collections.singletonList(bBlue), manager.filterChanged(Arrays.asList(a, b), Arrays.asList(bBlue, a), "color"));
        // With no attribute names given, the changed color is not compared and nothing is
        // reported.
        assertEquals(Collections.emptyList(), manager.filterChanged(Arrays.asList(a, b), Arrays.asList(bBlue, a)));
        // Two null values of the compared attribute count as equal, so a fresh endpoint for c with
        // a null color is not reported.
        assertEquals(Collections.emptyList(), manager.filterChanged(Arrays.asList(c), Arrays.asList(endpoint("c", null)), "color"));
    }
}
