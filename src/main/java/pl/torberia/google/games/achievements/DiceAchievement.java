/*
 * Unlocks an achievement through the activity once every given figure detector reports a count of
 * at least three.
 */
package pl.torberia.google.games.achievements;

import pl.torberia.ClassicDicePoker.BaseActivity;
import pl.torberia.ClassicDicePoker.figures.FigureDetector;

public class DiceAchievement {
	protected FigureDetector[] detectors;
	private int achievementId;
	private BaseActivity context;
	
	public DiceAchievement(BaseActivity baseActivity,FigureDetector[] detectors, int achievementId) {
		this.detectors = detectors;
		this.achievementId = achievementId;
		this.context = baseActivity;
	}

	public void checkAchievement() {
		// Takes the smallest count, capped at 3: counts 4 and 3 give 3 and unlock; counts 4 and 2
		// give 2 and do not. An empty detector array leaves 3 and unlocks.
		int achieved = 3;
		for (FigureDetector d : detectors) {
			if (achieved > d.getCount())
				achieved = d.getCount();
		}
		if(achieved==3)
			achievementUnlocked();
	}

	protected void achievementUnlocked() {
		context.unlock(achievementId);
	}

}
