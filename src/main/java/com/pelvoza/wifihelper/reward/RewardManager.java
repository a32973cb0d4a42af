/*
 * Keeps claimed rewards in memory for the process behind one shared instance; nothing is saved,
 * and duplicates are kept.
 */
package com.pelvoza.wifihelper.reward;

import java.util.ArrayList;
import java.util.List;

/**
 * The rewards claimed while the app runs.
 */
public class RewardManager {
	private static final RewardManager instance = new RewardManager();

	private final List<Long> claimed = new ArrayList<Long>();

	public static RewardManager getInstance() {
		return instance;
	}

	public synchronized List<Long> getClaimedRewards() {
		// Returns a copy, so callers can iterate without holding the lock.
		return new ArrayList<Long>(claimed);
	}

	public synchronized void addReward(long reward) {
		claimed.add(reward);
	}
}
