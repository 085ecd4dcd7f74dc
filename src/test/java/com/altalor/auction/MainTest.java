package com.altalor.auction;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;

import org.bukkit.Server;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Drives the plug-in through the stand-in server with the console lines a user would type. */
class MainTest {
	static final String USAGE = "/auc start | s [price]\n/auc cancel | c\n/auc fix | f\n/auc info | i\n/bid [amt]\n";
	/**
	 * JUnit gives each test an empty folder, so the plug-in's data folder and config.yml are
	 * created anew every time.
	 */
	@TempDir
	File plugins;
	ByteArrayOutputStream printed = new ByteArrayOutputStream();
	Server server;

	@BeforeEach
	void start() throws Exception {
		// An autoflushed UTF-8 stream into the buffer, so the '§' colour sign comes back intact
		// when run decodes it.
		server = new Server(plugins, new PrintStream(printed, true, "UTF-8"));
		server.start();
		// After this, alice holds the named, enchanted sword in slot 0, the held slot. Bob has
		// 500, carol is an op with nothing, and alice and carol start at 0.
		run("join alice", "join bob", "join carol", "op carol", "money bob 500",
				"give alice DIAMOND_SWORD 1 name=&bExcalibur lore=Sharp ench=DAMAGE_ALL:5");
	}

	/** Runs the lines and returns what they printed, without the plug-in's prefix. */
	String run(String... lines) {
		// Drops earlier output, so the result holds only these lines' messages.
		printed.reset();
		for (String line : lines) {
			server.run(line);
		}
		return new String(printed.toByteArray(), StandardCharsets.UTF_8).replace("§aAdvanced§8Auction §7» §8", "");
	}

	@Test
	void loadsAndPrintsUsage() {
		assertTrue(new File(plugins, "Auction/config.yml").exists());
		// (?m)^ matches at each line start but not after the final newline, so every usage line,
		// and only those, gets '[alice] '.
		assertEquals(USAGE.replaceAll("(?m)^", "[alice] "), run("alice /auc"));
		assertEquals(USAGE.replaceAll("(?m)^", "[alice] "), run("alice /auction a b c"));
		assertEquals("[alice] /auc start | s [price]\n", run("alice /auc start"));
		assertEquals("[alice] /bid [amt]\n", run("alice /bid"));
	}

	@Test
	void startTakesTheItemAndAnnouncesIt() {
		// The show line ends the output, and the assertion below finds it with $0 and no slot
		// listed, so the sword has left alice's hand.
		String said = run("alice /auc s 100", "show alice");
		for (String line : new String[] { "Owner: §aalice", "Item: §aDiamond Sword", "§bExcalibur", "§8Sharp",
				"Damage All§a 5", "Amount: §ax1", "Time: §a30", "Price: §a100" }) {
			assertTrue(said.contains(line), line);
		}
		assertTrue(said.endsWith("[show alice] $0;\n"), said);
	}

	@Test
	void infoShowsThePriceThenTheHighestBid() {
		assertEquals("[bob] No auction is running!\n", run("bob /auc info"));
		run("alice /auc s 100");
		assertTrue(run("bob /auc i").contains("[bob] Price: §a100\n"));
		run("bob /bid 150");
		assertTrue(run("bob /auc i").contains("[bob] Price: §a150\n"));
	}

	@Test
	void cancelReturnsTheItemToTheSellerOnly() {
		run("alice /auc s 100");
		assertEquals("[bob] You must own the auction or be OP!\n", run("bob /auc c"));
		assertTrue(run("bob /auc i").contains("Owner: §aalice"));
		assertTrue(run("alice /auc cancel").contains("[bob] Auction was cancelled by §aalice"));
		// Nothing prints even past the 30 seconds, so the cancelled auction's end never fires.
		assertEquals("", run("wait 30"));
		assertTrue(run("show alice").contains("[0] DIAMOND_SWORD x1"));
		run("alice /auc s 100", "quit alice");
		// With alice offline, the op carol cancels and the sword lands in carol's own slot 0.
		assertTrue(run("carol /auc c", "show carol").contains("[show carol] $0; [0] DIAMOND_SWORD x1"));
	}

	@Test
	void fixClearsTheAuctionForAnOpOnly() {
		run("alice /auc s 100");
		// Bob is not an op, yet he gets this reply, and the next line shows alice's auction still
		// running.
		assertEquals("[bob] Was successfully fixed!\n", run("bob /auc f"));
		assertTrue(run("bob /auc i").contains("Owner: §aalice"));
		assertTrue(run("carol /auc fix").contains("[alice] Auction was fixed by §acarol"));
		assertEquals("[bob] No auction is running!\n", run("bob /auc i"));
		run("give bob DIAMOND 2");
		assertTrue(run("bob /auc s 5").contains("Owner: §abob"));
	}

	@Test
	void bidIsToldToEveryone() {
		run("alice /auc s 100");
		assertTrue(run("bob /bid 150").contains("[broadcast]  §abob §8has bid §a$150 §8on §aDiamond Sword\n"));
	}

	@Test
	void endPaysTheSellerAndGivesTheWinnerTheItem() {
		// Worked: bob's 500 minus his 150 bid leaves 350, and alice goes from 0 to 150.
		String said = run("alice /auc s 100", "bob /bid 150", "wait 30", "show alice", "show bob");
		assertTrue(said.indexOf("[bob] The current auction will end in 3 seconds!") < said
				.indexOf("[broadcast] The current auction has ended, and §abob§8 has won for §a$150"), said);
		assertTrue(said.contains("[show alice] $150;\n"), said);
		assertTrue(said.contains("[show bob] $350; [0] DIAMOND_SWORD x1"), said);
	}

	@Test
	void startRefusalsLeaveTheItemInHand() {
		assertEquals("[bob] Please hold something in your hand first to auction!\n", run("bob /auc s 10"));
		run("give bob DIAMOND 1 lore=§7NotActionable I");
		assertEquals("[bob] You cannot auction this item as it is unauctionable!\n", run("bob /auc s 10"));
		assertEquals("[alice] Invalid Arguments.\n", run("alice /auc x 10"));
		assertEquals("[alice] Price must be an integer!\n", run("alice /auc s ten"));
		assertEquals("[alice] Price must be an integer!\n", run("alice /auc s NaN"));
		assertEquals("[alice] Please specify a valid price!\n", run("alice /auc s 0.5"));
		// 0.5 and this 14-digit value are numbers, yet they get the valid-price reply rather than
		// the integer one.
		assertEquals("[alice] Please specify a valid price!\n", run("alice /auc s 10000000000001"));
		// After all the refusals, alice's sword is still in slot 0.
		assertTrue(run("show alice", "show bob").contains("[0] DIAMOND_SWORD"));
		run("give carol DIAMOND 1", "alice /auc s 100");
		// A second start while alice's auction runs is refused, and carol keeps her diamond.
		assertEquals("[carol] A(n) has already been started please wait until it is over.\n", run("carol /auc s 1"));
		assertTrue(run("show carol").contains("[0] DIAMOND x1"));
	}

	@Test
	void bidRefusals() {
		assertEquals("[bob] No auction running!\n", run("bob /bid 150"));
		run("alice /auc s 100");
		assertEquals("[bob] You must bid some money!\n", run("bob /bid lots"));
		assertEquals("[bob] You must bid some money!\n", run("bob /bid NaN"));
		assertEquals("[bob] You do not have enough money\n", run("bob /bid 501"));
		run("money alice 1000");
		// Alice first gets 1000 so her 150 passes the balance check; with 0 she would be told she
		// lacks money instead of reaching this reply.
		assertEquals("[alice] You cannot bid on your own auction!\n", run("alice /bid 150"));
		// 99 is below the starting price of 100.
		assertEquals("[bob] You must bid more than the default price!\n", run("bob /bid 99"));
		run("bob /bid 150");
		assertEquals("[carol] You do not have enough money\n", run("carol /bid 150"));
		run("money carol 1000");
		// Matching the current 150 is not enough; a bid must be higher.
		assertEquals("[carol] You must bid more than the last persons bid!\n", run("carol /bid 150"));
	}

	@Test
	void endWithoutPaymentReturnsTheItem() {
		// Worked: bob bids 150 from 500, then his balance drops to 100, below the bid. So at the
		// end nothing moves: alice stays at 0 and gets the sword back, and bob keeps 100.
		String said = run("alice /auc s 100", "bob /bid 150", "money bob -400", "wait 30", "show alice", "show bob");
		assertTrue(said.contains("The winning bid could not be paid, auction cancelled automatically!"), said);
		assertTrue(said.contains("[show alice] $0; [0] DIAMOND_SWORD x1"), said);
		assertTrue(said.contains("[show bob] $100;\n"), said);
		// With no bids, the sword comes back to alice after she rejoins.
		said = run("alice /auc s 100", "quit alice", "join alice", "wait 30", "show alice");
		assertTrue(said.contains("No one bid on this auction cancelled automatically!"), said);
		assertTrue(said.contains("[show alice] $0; [0] DIAMOND_SWORD x1"), said);
		// Bobby's name starts with bob, so a prefix lookup could pick him once bob quits. The
		// assertions require that neither is paid nor given the item, and bob keeps 100.
		said = run("join bobby", "alice /auc s 100", "bob /bid 100", "quit bob", "wait 30", "show alice", "show bobby",
				"join bob", "show bob");
		assertTrue(said.contains("The winning bid could not be paid"), said);
		assertTrue(said.contains("[show alice] $0; [0] DIAMOND_SWORD x1"), said);
		assertTrue(said.endsWith("[show bobby] $0;\n[show bob] $100;\n"), said);
	}

	@Test
	void aBidEqualToTheBalanceIsPaid() {
		// A decimal bid equal to the whole balance is paid, leaving carol at exactly 0.
		String said = run("money carol 1.1", "alice /auc s 1", "carol /bid 1.1", "wait 30", "show carol");
		assertTrue(said.contains("§acarol§8 has won for §a$1.1"), said);
		assertTrue(said.contains("[show carol] $0; [0] DIAMOND_SWORD x1"), said);
	}

	@Test
	void spawnEggShowsItsType() {
		String said = run("give bob MONSTER_EGG 1 50", "bob /auc s 10");
		assertTrue(said.contains("[broadcast] (§aType§8:§a Creeper§8)\n[broadcast] (§aData§8:§a 50§8)"), said);
		// Each 'wait 30' lets an auction with no bids end so the next may start. The spawner and
		// the MONSTER_EGGS stack come back unchanged, with data 2 kept.
		said = run("wait 30", "give carol MOB_SPAWNER 1", "carol /auc s 10", "wait 30", "join dan",
				"give dan MONSTER_EGGS 1 2", "dan /auc s 10", "wait 30", "show carol", "show dan");
		assertTrue(said.endsWith("[show carol] $0; [0] MOB_SPAWNER x1\n[show dan] $0; [0] MONSTER_EGGS x1 data=2\n"), said);
	}

	@Test
	void consoleGetsNoReply() {
		// The console gets no reply to any of the three lines, not even usage.
		assertEquals("", run("console /auc", "console /auc s 10", "console /bid 5"));
	}
}
