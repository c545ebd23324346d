package org.ow2.jonas.discovery.jgroups.manager;

import java.io.Serializable;
import java.util.Arrays;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;

import org.jgroups.Message;
import org.jgroups.blocks.GroupRequest;
import org.jgroups.blocks.MessageDispatcher;
import org.jgroups.blocks.RequestHandler;
import org.jgroups.blocks.RequestOptions;
import org.jgroups.util.Rsp;
import org.jgroups.util.RspList;
import org.objectweb.util.monolog.api.BasicLevel;
import org.objectweb.util.monolog.api.Logger;
import org.ow2.jonas.discovery.jgroups.comm.exception.StopDiscException;
import org.ow2.jonas.discovery.jgroups.utils.JGroupsDiscoveryUtils;
import org.ow2.jonas.lib.util.Log;

/**
 * Tells the group when this server runs and stops. Every member answers whether it is a running
 * server of the same name and domain, and a running server of the domain tells a newcomer that it
 * runs; a MASTER, and the cluster daemon, keep the state of the servers of their domain.
 */
public class DiscoveryManager implements RequestHandler {

    public static final String RUNNING = "RUNNING";

    public static final String STOPPED = "STOPPED";

    private static final String CLUSTERD = "CLUSTERD";

    /** How long the group is given to answer. */
    private static final long ANSWER_TIMEOUT = 5000L;

    private static final Logger logger = Log.getLogger("org.ow2.jonas.discovery");

    /** What a server tells the group. */
    static final class Announcement implements Serializable {
        private static final long serialVersionUID = 1L;
        final String state;
        final String side;
        final String jonasName;
        final String domainName;
        final String[] urls;

        Announcement(final String state, final String side, final String jonasName, final String domainName,
                final String[] urls) {
            this.state = state;
            this.side = side;
            this.jonasName = jonasName;
            this.domainName = domainName;
            this.urls = urls;
        }
    }

    private final String side;

    /** Server name to state, for a MASTER or the cluster daemon. */
    private final Map<String, String> servers = new ConcurrentHashMap<String, String>();

    private MessageDispatcher dispatcher;

    public DiscoveryManager(final String side) {
        this.side = side;
    }

    /**
     * Tells the group that this server runs.
     * @throws StopDiscException when a server of the same name already runs in the same domain
     */
    public void start() throws StopDiscException {
        JGroupsDiscoveryUtils utils = JGroupsDiscoveryUtils.getInstance();
        dispatcher = new MessageDispatcher(utils.getChannel(), null, null, this);
        RspList answers = tell(RUNNING);
        for (Rsp answer : answers.values()) {
            if (Boolean.TRUE.equals(answer.getValue())) {
                dispatcher.stop();
                throw new StopDiscException("A server named " + utils.getJonasName() + " already runs in the domain "
                        + utils.getDomainName());
            }
        }
        // the servers that were up before this one
        for (Rsp answer : answers.values()) {
            if (answer.getValue() instanceof Announcement) {
                record((Announcement) answer.getValue());
            }
        }
    }

    /** Tells the group that this server stops. */
    public void stop() {
        tell(STOPPED);
        dispatcher.stop();
    }

    private RspList tell(final String state) {
        return dispatcher.castMessage(null, new Message(null, null, announcement(state)),
                new RequestOptions(GroupRequest.GET_ALL, ANSWER_TIMEOUT));
    }

    private Announcement announcement(final String state) {
        JGroupsDiscoveryUtils utils = JGroupsDiscoveryUtils.getInstance();
        return new Announcement(state, side, utils.getJonasName(), utils.getDomainName(), utils.getUrls());
    }

    /** A MASTER, or the cluster daemon, keeps and logs the state of a server of its domain. */
    private void record(final Announcement a) {
        if (("MASTER".equals(side) || CLUSTERD.equals(side)) && !a.state.equals(servers.put(a.jonasName, a.state))) {
            logger.log(BasicLevel.INFO, "Server " + a.jonasName + " of domain " + a.domainName + " is " + a.state
                    + (a.urls == null ? "" : " at " + Arrays.toString(a.urls)));
        }
    }

    /**
     * Answers an announcement: true when this server is a running one of the same name and domain;
     * else, to a server of the domain that starts, this server's own announcement that it runs.
     */
    public Object handle(final Message msg) {
        Announcement a = (Announcement) msg.getObject();
        JGroupsDiscoveryUtils utils = JGroupsDiscoveryUtils.getInstance();
        if (msg.getSrc().equals(utils.getChannel().getAddress()) || !a.domainName.equals(utils.getDomainName())) {
            return Boolean.FALSE;
        }
        if (!CLUSTERD.equals(a.side)) {
            if (RUNNING.equals(a.state) && !CLUSTERD.equals(side) && a.jonasName.equals(utils.getJonasName())) {
                return Boolean.TRUE;
            }
            record(a);
        }
        return RUNNING.equals(a.state) && !CLUSTERD.equals(side) ? announcement(RUNNING) : Boolean.FALSE;
    }

    /** @return the state of each server of the domain, as a MASTER or the daemon knows it */
    public Map<String, String> getServers() {
        return new TreeMap<String, String>(servers);
    }
}
