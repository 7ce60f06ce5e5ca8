package me.vellatix.customjoin.metrics;

import java.io.IOException;

import org.bukkit.plugin.Plugin;

/**
 * Stand-in for the usage-statistics client: the service it reports to can't be reached from here,
 * so it starts like the real client but sends nothing.
 */
public class Metrics {

    /**
     * Sends nothing and never throws, though the signature declares IOException.
     */
    public Metrics(Plugin plugin) throws IOException {
    }

    public void start() {
    }
}
