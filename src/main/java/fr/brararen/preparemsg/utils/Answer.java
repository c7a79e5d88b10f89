/*
 * Describes one possible reply to a prepared message: groups of keywords, how a player's message
 * is compared with them, the Execute actions to run on a match, and an Option value. isValid
 * decides whether a message matches. The commands and the option are only stored and returned
 * here. The lists are handed out by reference, so any caller that gets one can change it directly.
 */
package fr.brararen.preparemsg.utils;

import java.util.ArrayList;
import java.util.List;

public class Answer {
	public enum Condition {
		CONTAINS,
		EQUALS;
	}
	
	public enum Option {
		REPEAT,
		BREAK,
		STOP;
	}
	
	private Condition condition;
	/**
	 * The outer list holds alternatives, and any one of them can match. Each inner list holds
	 * words that must all match together.
	 */
	protected List<List<String>> listArgs = new ArrayList<List<String>>();
	protected List<Execute> commands = new ArrayList<Execute>();
	
	private Option option;

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + ((commands == null) ? 0 : commands.hashCode());
		result = prime * result + ((condition == null) ? 0 : condition.hashCode());
		result = prime * result + ((listArgs == null) ? 0 : listArgs.hashCode());
		result = prime * result + ((option == null) ? 0 : option.hashCode());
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
		Answer other = (Answer) obj;
		if (commands == null) {
			if (other.commands != null)
				return false;
		} else if (!commands.equals(other.commands))
			return false;
		if (condition != other.condition)
			return false;
		if (listArgs == null) {
			if (other.listArgs != null)
				return false;
		} else if (!listArgs.equals(other.listArgs))
			return false;
		if (option != other.option)
			return false;
		return true;
	}
	

	/**
	 * This uses the condition passed in, not the stored one. A null condition returns true without
	 * looking at the groups, and with no groups either condition returns false. Example with
	 * CONTAINS and groups [[hi, there], [bye]]: "hi over there" passes the first group, so the
	 * result is true.
	 */
	public boolean isValid(Condition condition, String message) {
		boolean valid = false;
		
		if(condition == null) {valid = true;}
		
		if(condition == Condition.CONTAINS) {
			 // Si la conditon est default ou que le message du joueur contient l'une des reponses, l'action est executé
			loop: for(List<String> Args : this.getListArgs()) {
				boolean valid1 = true;
				for (String arg : Args) {
					// This test is case-sensitive, unlike the EQUALS check below. An empty group
					// stays valid and matches any message.
					if(!message.contains(arg)) {
						valid1 = false;
					}
				}
				if(valid1) {
					valid = true;
					break loop;
				}
			}
		}
		
		if(condition == Condition.EQUALS) {
			// Each word in a group is compared with the whole message, ignoring case, so a group
			// matches only if every one of its words equals the message. For example, [yes]
			// matches "YES", but [yes, ok] matches nothing.
			loop: for(List<String> Args : listArgs) {
				boolean valid1 = true;
				for (String arg : Args) {
					if(!message.equalsIgnoreCase(arg)) {
						valid1 = false;
					}
				}
				if(valid1) {
					valid = true;
					break loop;
				}
			}
		}
		
		return valid;
	}
	
	public Condition getCondition(){
		return this.condition;
	}
	
	public List<List<String>> getListArgs(){
		return this.listArgs;
	}
	
	public void setCondition(Condition condition){
		if(condition == null) {return;}
		this.condition = condition;
	}
	
	public void addListArgs(List<String> listArgs){
		if(listArgs == null) {return;}
		this.listArgs.add(listArgs);
	}

	public void addListArgs(String listArgs) {
		if(listArgs == null) {return;}
		List<String> arg = new ArrayList<String>();
		arg.add(listArgs);
		this.listArgs.add(arg);
	}
	
	public void clearListArgs() {
		this.listArgs.clear();
	}
	
	/**
	 * Does nothing unless both arguments are non-null. The given list is kept by reference, not
	 * copied.
	 */
	public void setSearch(Condition condition, List<List<String>> listArgs){
		if(condition == null || listArgs == null) {return;}
		this.condition = condition;
		this.listArgs = listArgs;
	}
	
	public void clearListCommands() {
		this.commands.clear();
	}
	
	public void addCommands(Execute execute) {
		List<Execute> commands = this.commands;
		
		commands.add(execute);
		this.commands = commands;
	}
	
	public List<Execute> getListCommands(){
		return this.commands;
	}
	
	public void setListCommands(List<Execute> execute) {
		this.commands = execute;
	}
	
	
	public Option getOption() {
		return this.option;
	}
	
	public void setOption(Option option) {
		this.option = option;
	}
}
