/*
 * Shows a per-player sidebar scoreboard built from a configured title and list of lines. Each
 * player's boards are kept in the shared Main.ScoreBoard list, keyed by name. reload loads the
 * section, and Start retires removable boards and hides the others. Start then runs a task every
 * 10 ticks that builds the scoreboard once and rewrites every line on each run, so placeholders
 * stay current. add hands the scoreboard to the player and records the board, while remove clears
 * its scores and drops it from the list.
 */
package fr.brararen.ActionText.action;

import fr.brararen.ActionText.Main;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.Bukkit;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.plugin.Plugin;
import org.bukkit.scheduler.BukkitRunnable;
import org.bukkit.scoreboard.DisplaySlot;
import org.bukkit.scoreboard.Objective;
import org.bukkit.scoreboard.Scoreboard;
import org.bukkit.scoreboard.ScoreboardManager;

public class Board {

	private Plugin main;
	
	private String title = "";
	private String name;
	private String player;
	private String chemin = "";
	/**
	 * Raw line texts in display order; & codes and placeholders are expanded only when the lines
	 * are written.
	 */
	protected ArrayList<String> lignes = new ArrayList<>();
	
	/**
	 * Countdown in runs of the 10-tick task once timer is set; it is lowered directly on each run.
	 */
	protected int time = 3;
	
	private Scoreboard scoreboard;
	protected Objective objective;
	
	private boolean removable = true;
	
	protected boolean timer = false;
	protected boolean close = false;
	private boolean visible = true;

	protected String answer;
	
	public Board(Plugin Main) {			
		this.main = Main;
	}
	
	public Board This() {
		return this;
	}
	
	/**
	 * Built from the same six fields that equals compares: close, lignes, name, removable, timer
	 * and title.
	 */
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + (this.close ? 1231 : 1237);
		result = prime * result + ((this.lignes == null) ? 0 : this.lignes.hashCode());
		result = prime * result + ((this.name == null) ? 0 : this.name.hashCode());
		result = prime * result + (this.removable ? 1231 : 1237);
		result = prime * result + (this.timer ? 1231 : 1237);
		result = prime * result + ((this.title == null) ? 0 : this.title.hashCode());
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		Board other = (Board) obj;
		if (this.close != other.close)
			return false;
		if (this.lignes == null) {
			if (other.lignes != null)
				return false;
		} else if (!this.lignes.equals(other.lignes))
			return false;
		if (this.name == null) {
			if (other.name != null)
				return false;
		} else if (!this.name.equals(other.name))
			return false;
		if (this.removable != other.removable)
			return false;
		if (this.timer != other.timer)
			return false;
		if (this.title == null) {
			if (other.title != null)
				return false;
		} else if (!this.title.equals(other.title))
			return false;
		return true;
	}

	public void Start(final Player player, String answer) {
		
		final String id = player.getName();
		
		// Bloque la scoreboard
		if (Main.ScoreBoard.containsKey(id)) {
			// Retired boards are removed only after the loop, since remove edits the list being
			// walked.
			ArrayList<Board> deletes = new ArrayList<>();
			boolean primary = false;
			for (Board board : Main.ScoreBoard.get(id)) {
				if (board.isRemovable()) {
					deletes.add(board);
					continue;
				}
				if (board.isVisible()) {
					board.setVisible(false);
				}
				// A non-removable, untimed new board also retires the first non-removable board it
				// meets.
				if (!primary && !isRemovable() && !timer) {
					deletes.add(board);
					primary = true;
				}
			}
			for (Board delete : deletes) {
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
					// With config time 50, time is 5, and the board goes on the 6th run, 50 ticks
					// after start.
					if (This().getTime() == 0) {
						This().remove(p);
						boolean removable = false;
						ArrayList<Board> boards = new ArrayList<>();
						if (Main.ScoreBoard.containsKey(p.getName())) {
							boards = Main.ScoreBoard.get(p.getName());
						}
						for (Board board : boards) {
							if (board.isRemovable()) {
								removable = true;
								break;
							}
						}
						if (!removable) {
							for (Board board : boards) {
								board.setVisible(true);
								// Rebuilt on its next tick, which hands it to the player again.
								board.setScoreboard(null);
								break;
							}
						}
						this.cancel();
					}
					This().time--;
				}
				// A closed or hidden board keeps its task running but writes nothing.
				if (close || !This().isVisible()) {
					return;
				}
				// The scoreboard is built once, and built again after reload or a reveal sets it
				// to null.
				if (This().getScoreboard() == null) {
					ScoreboardManager manager = Bukkit.getScoreboardManager();
					Scoreboard sb = manager.getNewScoreboard();
					This().objective = sb.registerNewObjective(This().getTitle(), "dummy", Main.replaceString(p, This().getTitle().replace("&", "§")));
					This().objective.setDisplayName(Main.replaceString(p, This().getTitle().replace("&", "§")).replace("%answer%", answer));
					This().objective.setDisplaySlot(DisplaySlot.SIDEBAR);
					// Scores count down from the line count, so with three lines the first gets 3
					// and sits at the top of the sidebar.
					int value = This().getLignes().size();
					ArrayList<String> oldligne = new ArrayList<>();
					for (String ligne : This().getLignes()) {
						// Sidebar entries must differ, so a repeated raw line gets one §r prefix
						// per repeat: a, b, a becomes a, b, §ra.
						while(oldligne.contains(ligne)) {
							ligne = "§r" + ligne;
						}
						oldligne.add(ligne);
						ligne = Main.replaceString(p, ligne.replace("&", "§")).replace("%answer%", answer);
						This().objective.getScore(ligne).setScore(value);
						value--;
					}
					This().setScoreboard(sb);
					This().add(p);
				}
				Scoreboard sb = This().getScoreboard();
				Objective o = This().objective;
				o.setDisplayName(Main.replaceString(p, This().getTitle().replace("&", "§")).replace("%answer%", answer));
				// Every run clears all entries and writes them again, so changed placeholder
				// values replace the old text instead of adding rows.
				for ( String ligne : sb.getEntries()) {
					sb.resetScores(ligne);
				}
				int value = This().getLignes().size();
				ArrayList<String> oldligne = new ArrayList<>();
				for (String ligne : This().getLignes()) {
					while(oldligne.contains(ligne)) {
						ligne = "§r" + ligne;
					}
					oldligne.add(ligne);
					ligne = Main.replaceString(p, ligne.replace("&", "§")).replace("%answer%", answer);
					This().objective.getScore(ligne).setScore(value);
					value--;
				}
				This().setScoreboard(sb);
				
			}
		}.runTaskTimer(main, 0L, 10L);
		
	}
	
    /**
     * Hides the board and drops its scoreboard before loading, so the next run rebuilds it with
     * the new title and lines; a missing path removes the board.
     */
    public void reload(FileConfiguration fileConfiguration, String chemin) {
    	if (chemin != null) {
    		setChemin(chemin);
        } else {
        	chemin = getChemin();
        }
        if (fileConfiguration.contains(chemin)) {
        	setVisible(false);
        	setScoreboard(null);
        	if (fileConfiguration.contains(chemin + ".title")) {
        		setTitle(fileConfiguration.getString(chemin + ".title"));
        	}
        	if (fileConfiguration.contains(chemin + ".lignes")) {
        		setLignes(fileConfiguration.getStringList(chemin + ".lignes"));
        	}
        	if (fileConfiguration.contains(chemin + ".time")) {
            	setTime(fileConfiguration.getInt(chemin + ".time"));
            }
            if (fileConfiguration.contains(chemin + ".removable")) {
            	setRemovable(fileConfiguration.getBoolean(chemin + ".removable"));
            }
            setVisible(true);
        } else {
        	Player p = Bukkit.getPlayer(this.player);
        	remove(p);
        }
    }
    
    public void add(Player player) {
    	ArrayList<Board> boards = new ArrayList<>();
    	if (Main.ScoreBoard.containsKey(player.getName())) {
    		boards = Main.ScoreBoard.get(player.getName());
    	}
    	// Only this instance: an equal one started for the player keeps its place.
    	boards.removeIf(board -> board == This());
    	// Assigning the scoreboard is what makes this board the one the player sees.
    	player.setScoreboard(This().getScoreboard());
    	boards.add(this);
        Main.ScoreBoard.put(player.getName(), boards);
    }
    
    /**
     * Unlike hiding, this sets close, which ends the task, and clears the scores.
     */
    public void remove(Player player) {
    	this.player = null;
    	this.close = true;
    	if (This().getScoreboard() != null) {
        	for (String ligne : this.scoreboard.getEntries()) {
    			this.scoreboard.resetScores(ligne);
    		}
        }
    	ArrayList<Board> newList = new ArrayList<>();
    	if (Main.ScoreBoard.containsKey(player.getName())) {
			newList = Main.ScoreBoard.get(player.getName());
		}
    	newList.remove(this);
    	Main.ScoreBoard.put(player.getName(), newList);
		if (Main.ScoreBoard.get(player.getName()).isEmpty()) {
			Main.ScoreBoard.remove(player.getName());
		}
    }

	public int getTime() {
		return time;
	}

	/**
	 * Stores the configured value divided by 10, so 25 gives 2; only a positive value enables the
	 * countdown.
	 */
	public void setTime(int time) {
		if (time > 0) {
			this.timer = true;
		}
		this.time = time / 10;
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
	 * Hiding clears the scores at once; showing writes nothing until the task's next run.
	 */
	public void setVisible(boolean value) {
		if (!value && getScoreboard() != null) {
			for (String ligne : this.scoreboard.getEntries()) {
				this.scoreboard.resetScores(ligne);
			}
		}
		this.visible = value;
	}

	public ArrayList<String> getLignes() {
		return lignes;
	}

	/**
	 * Copies into a new list, so the board does not share the caller's list.
	 */
	public void setLignes(List<String> list) {
		ArrayList<String> lignes = new ArrayList<>();
		lignes.addAll(list);
		this.lignes = lignes;
	}

	public Scoreboard getScoreboard() {
		return scoreboard;
	}

	public void setScoreboard(Scoreboard scoreboard) {
		this.scoreboard = scoreboard;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}
	
	public void setName(String name) {
		this.name = name;
	}

	public String getChemin() {
		return this.chemin;
	}

	public void setChemin(String chemin) {
		this.chemin = chemin;
	}
	
}
