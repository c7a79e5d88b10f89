/*
 * Stores the answers of one action as a tree keyed by integer id. The primary list holds the
 * top-level ids and each Answer lists its own child ids. reading is the id whose children are
 * matched next, with 0 meaning the top level, and Main.runAnswer moves it on STOP. getIdd picks a
 * free id before add links the answer to its origin or to the primary list.
 */
package fr.brararen.ActionText.action;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class Answers {
	/**
	 * Id to answer, keyed by the ids getIdd hands out.
	 */
	protected HashMap<Integer, Answer> List = new HashMap<>();
	protected List<Integer> primary;
	protected int reading;
	private Act action;

	public Answers(Act action) {
		List = new HashMap<Integer, Answer>();
		primary = new ArrayList<Integer>();
		reading = 0;
		setAction(action);
	}

	/**
	 * Only the map and the primary ids count; reading and the owning action are ignored.
	 */
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + ((List == null) ? 0 : List.hashCode());
		result = prime * result + ((primary == null) ? 0 : primary.hashCode());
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
		Answers other = (Answers) obj;
		if (List == null) {
			if (other.List != null)
				return false;
		} else if (!List.equals(other.List))
			return false;
		if (primary == null) {
			if (other.primary != null)
				return false;
		} else if (!primary.equals(other.primary))
			return false;
		return true;
	}
	
	public void setReading(int reading) {
		this.reading = reading;
	}
	
	/**
	 * Builds a new list on each call: reading 0 yields the primary answers, otherwise the children
	 * of that id, so reading 7 with children [8, 9] yields answers 8 and 9.
	 */
	public List<Answer> reading(){
		List<Answer> read = new ArrayList<>();
		if(reading == 0)
			read.addAll(getAnswer(primary)); 
		else {
			read.addAll(getAnswer(getAnswer(reading).getAnswersIdd()));
		}
		return read;
	}

	/**
	 * A non-zero id is kept unless taken; otherwise it starts from hashCode and probes upward, so
	 * hashCode 500 with 500 and 501 used gives 502, which is also written into the answer.
	 */
	public int getIdd(Answer answer) {
		int idd = answer.getIdd();
		if(idd == 0) {
			idd = answer.hashCode();
		}
		while(List.containsKey(idd)) {
			idd++;
		} 
		answer.setIdd(idd);
		return idd;
	}
	
	/**
	 * The origin answer must already be in the map; its child list gains idd only once, while
	 * addPrimary has no duplicate check.
	 */
	public void add(Answer answer, int idd) {
		if(answer.getOriginIdd() != 0) {
			int origin = answer.getOriginIdd();
			Answer answerO = getAnswer(origin);
			if(!answerO.getAnswersIdd().contains(idd)) {
				answerO.addAnswersIdd(idd);
				setAnswer(answerO.getIdd(), answerO);
			}
		} else addPrimary(idd);
		List.put(idd, answer);
	}

	public Answer getAnswer(int idd) {
		return List.get(idd);
	}

	/**
	 * Ids with no stored answer yield null entries in the result.
	 */
	public List<Answer> getAnswer(List<Integer> allIdd) {
		List<Answer> answers = new ArrayList<>();
		for(int idd : allIdd) {
			answers.add(getAnswer(idd));
		}
		return answers;
	}
	
	public void setAnswer(int idd, Answer answer) {
		List.put(idd, answer);
	}

	public void clearPrimary() {
		primary.clear();
	}

	public void addPrimary(int idd) {
		primary.add(idd);
	}

	public void removePrimary(int idd) {
		// remove the idd value, not the element at that index
		primary.remove(Integer.valueOf(idd));
	}
	
	public Answer getOriginAnswer(int idd) {
		return getAnswer(idd);
	}

	public Act getAction() {
		return action;
	}

	public void setAction(Act action) {
		this.action = action;
	}
}
