/*
 * Shows a per-player boss bar whose title, colour and fill come from a configuration section. Each
 * bar a player has is kept in the shared Main.BossBar list, keyed by player name. reload reads the
 * section, and Start takes over from or hides the player's earlier bars. Start then runs a
 * repeating task that rebuilds the Bukkit boss bar every 10 ticks, while add and remove keep the
 * shared list in step. When a bar replaces an older one, a nested 1-tick task slides the fill from
 * the old percentage toward the new one, and a timed bar removes itself when its countdown runs
 * out.
 */
package fr.brararen.ActionText.action;

import fr.brararen.ActionText.Main;

import java.util.ArrayList;

import org.bukkit.Bukkit;
import org.bukkit.boss.BarColor;
import org.bukkit.boss.BarStyle;
import org.bukkit.boss.BossBar;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.plugin.Plugin;
import org.bukkit.scheduler.BukkitRunnable;

public class Bar {

	private Plugin main;
	
	private String title = "";
	/**
	 * Raw strings passed through Main.replaceString on each run; the result of pourcentageMin
	 * becomes the fill and that of pourcentageMax the divisor, so both may hold placeholders.
	 */
	private String pourcentageMin;
	private String pourcentageMax;
	protected String player;
	protected String answer;
	private BarColor color = BarColor.PURPLE;
	
	/**
	 * Fill used when no min/max strings are set; it is divided by max (100 unless pourcentageMax
	 * parses) to get the progress.
	 */
	protected int pourcentage = 100;
	protected int time = 3;
	/**
	 * Countdown measured in runs of the outer task; it is set from time and lowered once per run
	 * while timer is true.
	 */
	protected int newTime = 3;
	/**
	 * Current animated fill; it starts from the replaced bar's percentage and climbs toward
	 * pourcentage.
	 */
	protected double newPourcentage = 0;

	private BossBar bossBar;
	
	private boolean removable = true;
	
	protected boolean timer = false;
	protected boolean close = false;
	private boolean visible = true;
	
	protected String chemin;
	/**
	 * Bar this one took over from in Start; only its percentage is read, as the start of the
	 * slide.
	 */
	protected Bar old;
	
	public Bar(Plugin Main) {			
		this.main = Main;
	}
	
	public Bar This() {
		return this;
	}

	public void Start(final Player player, String answer) {
		
		// The name is captured so that each run of the task looks the player up again.
		final String id = player.getName();
		
		// Bloque la bossBar
		if (Main.BossBar.containsKey(player.getName())) {
			// Bars are collected and removed only after the loop, because remove edits the same
			// list being iterated, which would throw a ConcurrentModificationException.
			ArrayList<Bar> deletes = new ArrayList<>();
			boolean primary = false;
			for (Bar bar : Main.BossBar.get(player.getName())) {
				// A removable bar is dropped, and its fill becomes the starting point of the
				// slide.
				if (bar.isRemovable()) {
					this.old = bar;
					this.newPourcentage = this.old.getPourcentage();
					deletes.add(bar);
					continue;
				}
				if (bar.isVisible()) {
					this.old = bar;
					this.newPourcentage = this.old.getPourcentage();
					bar.setVisible(false);
				}
				// A new bar that is neither removable nor timed also takes the place of the first
				// non-removable bar it meets; primary limits this to one.
				if (!primary && !isRemovable() && !timer) {
					deletes.add(bar);
					primary = true;
				}
			}
			for (Bar delete : deletes) {
				delete.remove(player);
			}
		}

		this.player = player.getName();
		this.answer = answer;
		
		new BukkitRunnable() {		
			@Override
			public void run() {
				Player p = Bukkit.getServer().getPlayer(id);
				if (close) {
					this.cancel();
				}
				if (This().timer) {
					// With time 10 (config 100), the run where newTime reaches 0 is the 11th, 100
					// ticks after start.
					if (This().newTime == 0) {
						This().remove(p);
						boolean removable = false;
						ArrayList<Bar> bars = new ArrayList<>();
						if (Main.BossBar.containsKey(p.getName())) {
							bars = Main.BossBar.get(p.getName());
						}
						for (Bar bar : bars) {
							if (bar.isRemovable()) {
								removable = true;
								break;
							}
						}
						// Only when no removable bar is left is the first waiting bar shown again.
						if (!removable) {
							for (Bar bar : bars) {
								bar.setVisible(true);
								break;
							}
						}
						this.cancel();
					}
					This().newTime = This().newTime - 1;
				}
				if (This().pourcentageMin != null) {
					String newMin = Main.replaceString(p, This().pourcentageMin);
					int min = 0;
					// An unparsable or null result falls back to 100, which is a full bar against
					// the default max.
					try {
						min = Integer.parseInt(newMin);
					} catch (NumberFormatException | NullPointerException nfe) {
						min = 100;
					}
					This().setPourcentage(min);
				}
				// Slides only when there was an older bar and the fill has not yet caught up.
				if (This().newPourcentage != This().getPourcentage() && This().old != null) {
					new BukkitRunnable() {
						private int timer = 10;
						private double value = 0;
						@Override
						public void run() {				
							this.setTimer(this.getTimer() - 1);
							if (this.getValue() == 0) {
								double value1 = This().getPourcentage() - This().old.getPourcentage();
								// Step per tick: with time 10, value2 is 10*0.5/10 = 0.5, and
								// going from 30 to 80 gives (50/0.5)/10 = 10, so 5 of the 10 ticks
								// reach 80 and the clamp below holds it there.
								double value2 = (This().getTime() == 0 ? 2 : (This().getTime() < 60 ? This().getTime()*0.5 : 60)) / 10;
								this.setValue((value1 / value2) / 10);
							}
							if (This().newPourcentage >= This().getPourcentage()) {
								this.cancel();
							}
							This().newPourcentage = This().newPourcentage + this.value;
							if (This().newPourcentage >= This().getPourcentage()) {
								This().newPourcentage = This().getPourcentage();
							}
							if (!close && This().isVisible()) {
								// The previous Bukkit bar is detached before a fresh one is made
								// with the current title placeholders and fill.
								if (This().getBossBar() != null) {
						    		This().getBossBar().removePlayer(p);
						    	}
								int max = 100;
								if (This().pourcentageMax != null) {
									try {
										max = Integer.parseInt(Main.replaceString(p, This().pourcentageMax));
									} catch (NumberFormatException | NullPointerException e) {}
								}
						    	This().bossBar = Bukkit.createBossBar((Main.replaceString(p, getTitle())).replace("%player%", p.getName()).replace("%answer%", This().answer).replace("&", "§"), getColor(), BarStyle.SOLID);
						    	This().bossBar.setProgress(This().newPourcentage/max);
						    	This().add(p);
							}
							if (this.getTimer() == 0) {
								this.cancel();
							}
						}
						public int getTimer() {
							return timer;
						}
						public void setTimer(int timer) {
							this.timer = timer;
						}
						public double getValue() {
							return value;
						}
						public void setValue(double d) {
							this.value = d;
						}
					}.runTaskTimer(This().main, 0L, 1L);
				} else {
					// Without a slide, the bar is rebuilt at the set percentage on each run, so
					// placeholders in the title stay current.
					if (!close && This().isVisible()) {
				    	if (This().getBossBar() != null) {
				    		This().getBossBar().removePlayer(p);
				    	}
				    	int max = 100;
						if (This().pourcentageMax != null) {
							try {
								max = Integer.parseInt(Main.replaceString(p, This().pourcentageMax));
							} catch (NumberFormatException | NullPointerException e) {}
						}
				    	This().bossBar = Bukkit.createBossBar((Main.replaceString(p, getTitle())).replace("%player%", p.getName()).replace("%answer%", answer).replace("&", "§"), getColor(), BarStyle.SOLID);
				    	This().bossBar.setProgress((double)This().getPourcentage()/max);
				    	This().add(p);
					}
				}
			}
		}.runTaskTimer(main, 0L, 10L);
		
	}
	
    /**
     * A null path reuses the one stored by an earlier call; a path missing from the configuration
     * removes this bar from its player instead.
     */
    public void reload(FileConfiguration fileConfiguration, String chemin) {
    	if (chemin != null) {
    		this.chemin = chemin;
        } else {
        	chemin = this.chemin;
        }
        if (fileConfiguration.contains(chemin)) {
            if (fileConfiguration.contains(chemin + ".name")) {
        		setTitle(fileConfiguration.getString(chemin + ".name"));
        	}
            if (fileConfiguration.contains(chemin + ".color")) {
            	// BarColor.valueOf takes the exact constant name, such as PURPLE.
            	setColor(BarColor.valueOf(fileConfiguration.getString(chemin + ".color")));
            }
            // percentage-min and percentage-max are used only as a pair; otherwise a fixed
            // percentage is read.
            if (fileConfiguration.contains(chemin + ".percentage-min") && fileConfiguration.contains(chemin + ".percentage-max")) {
                setPourcentage(fileConfiguration.getString(chemin + ".percentage-min"), fileConfiguration.getString(chemin + ".percentage-max"));
            } else if (fileConfiguration.contains(chemin + ".percentage")) {
            	setPourcentage(fileConfiguration.getInt(chemin + ".percentage"));
            }
            if (fileConfiguration.contains(chemin + ".time")) {
            	setTime(fileConfiguration.getInt(chemin + ".time"));
            }
            if (fileConfiguration.contains(chemin + ".removable")) {
            	setRemovable(fileConfiguration.getBoolean(chemin + ".removable"));
            }
        } else {
        	Player p = Bukkit.getPlayer(this.player);
        	remove(p);
        }
    }
    
    /**
     * Attaches the current Bukkit bar to the player and moves this bar to the end of the player's
     * list.
     */
    public void add(Player player) {
    	ArrayList<Bar> bars = new ArrayList<>();
    	if (Main.BossBar.containsKey(player.getName())) {
    		bars = Main.BossBar.get(player.getName());
    	}
    	// Only this instance: an equal one started for the player keeps its place.
    	bars.removeIf(bar -> bar == This());
    	This().getBossBar().addPlayer(player);
    	bars.add(this);
        Main.BossBar.put(player.getName(), bars);
    }
    
    /**
     * Setting close stops the outer task on its next run; the player's entry is dropped from the
     * map once the list is empty.
     */
    public void remove(Player player) {
    	this.player = null;
    	this.close = true;
    	this.getBossBar().removePlayer(player);
    	ArrayList<Bar> newList = new ArrayList<>();
    	if (Main.BossBar.containsKey(player.getName())) {
			newList = Main.BossBar.get(player.getName());
		}
    	newList.remove(this);
    	Main.BossBar.put(player.getName(), newList);
		if (Main.BossBar.get(player.getName()).isEmpty()) {
			Main.BossBar.remove(player.getName());
		}
    }
    
	public BarColor getColor() {
		return this.color;
	}

	public void setColor(BarColor color) {
		this.color = color;
	}

	public int getPourcentage() {
		return this.pourcentage;
	}

	public void setPourcentage(String pourcentageMin, String pourcentageMax) {
		this.pourcentageMin = pourcentageMin;
		this.pourcentageMax = pourcentageMax;
	}
	
	public void setPourcentage(int pourcentage) {
		this.pourcentage = pourcentage;
	}

	public int getTime() {
		return time;
	}

	/**
	 * Stores the configured value divided by 10, one unit per 10-tick run, so 35 gives 3; only a
	 * positive value turns the countdown on.
	 */
	public void setTime(int time) {
		if (time > 0) {
			this.timer = true;
		}
		this.time = time / 10;
		this.newTime = time / 10;
	}
	
	public BossBar getBossBar() {
		return bossBar;
	}

	public void setBossBar(BossBar bossBar) {
		this.bossBar = bossBar;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}
	
	public boolean isRemovable() {
		return this.removable;
	}

	public void setRemovable(boolean removable) {
		this.removable = removable;
	}
	
	public boolean isVisible() {
		return this.visible;
	}

	/**
	 * Keeps the flag and the shown Bukkit bar in step; a hidden bar is skipped by the rebuild.
	 */
	public void setVisible(boolean value) {
		this.visible = value;
		if (getBossBar() != null) {
			getBossBar().setVisible(value);
		}
	}

}
