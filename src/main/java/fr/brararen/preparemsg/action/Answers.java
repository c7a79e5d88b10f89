/*
 * Holds one reply tree: Answer nodes stored by integer id, the ids of the top-level answers in
 * primary, and a reading cursor. A cursor of 0 makes the top-level answers current. Otherwise the
 * children of the node it names are current, and Main moves the cursor with setReading. getIdd
 * gives an answer a free id, and add stores the answer and links it to its origin or to primary.
 */
package fr.brararen.preparemsg.action;

import fr.brararen.ActionText.action.Act;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class Answers {

	/**
	 * Maps each answer id to its node, and every id named in primary or in a child list is looked
	 * up here.
	 */
	protected HashMap<Integer, Answer> List;
	protected List<Integer> primary;
	private Act action;
	/**
	 * 0 means the top level. Any other value is the id of the node whose children are being read.
	 */
	protected int reading;

	public Answers(Act action) {

		List = new HashMap<>();
		primary = new ArrayList<>();
		reading = 0;
		this.setAction(action);
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + ((List == null) ? 0 : List.hashCode());
		result = prime * result + ((primary == null) ? 0 : primary.hashCode());
		result = prime * result + reading;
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
		if (reading != other.reading)
			return false;
		return true;
	}

	public void setReading(int reading) {

		this.reading = reading;
	}

	/**
	 * Returns a fresh list each time, so callers may iterate it while the cursor changes.
	 */
	public List<Answer> reading() {

		List<Answer> read = new ArrayList<>();

		if (reading == 0)
			read.addAll(getAnswer(primary));
		else
			read.addAll(getAnswer(getAnswer(reading).getAnswersIdd()));

		return read;
	}

	// Picks a free id, starting from the answer's own id or, if unset, its hash code.
	public int getIdd(Answer answer) {

		// The id is only reserved on the answer itself, and it is not put into the map until add
		// is called with it. For example, a seed of 500 with 500 and 501 taken yields 502.
		int idd = answer.getIdd();
		if (idd == 0)
			idd = answer.hashCode();

		while (List.containsKey(idd)) {
			idd++;
		}

		answer.setIdd(idd);
		return idd;
	}

	public void add(Answer answer, int idd) {

		// A non-zero origin must already be in the map. The new id is appended to that origin's
		// children once, so parents have to be added before their children.
		if (answer.getOriginIdd() != 0) {
			int origin = answer.getOriginIdd();
			Answer answerO = getAnswer(origin);
			if (!answerO.getAnswersIdd().contains(idd)) {
				answerO.addAnswersIdd(idd);
				setAnswer(answerO.getIdd(), answerO);
			}
		} else
			addPrimary(idd);

		List.put(idd, answer);
	}

	public Answer getAnswer(int idd) {

		return List.get(idd);
	}

	/**
	 * The order of the ids is kept. An id with no entry gives a null element.
	 */
	public List<Answer> getAnswer(List<Integer> allIdd) {

		List<Answer> answers = new ArrayList<>();
		for (int idd : allIdd) {
			answers.add(getAnswer(idd));
		}
		return answers;
	}

	public void setAnswer(int idd, Answer answer) {

		List.put(idd, answer);
	}

	public void cleaPrimary() {

		primary.clear();
	}

	public void addPrimary(int idd) {

		primary.add(idd);
	}

	public void removePrimary(int idd) {

		// Boxing the id makes the list remove the matching value rather than the element at that
		// index.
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
