/*
 * Builds a single-row form field from three scene2d actors: a background image, a label sized to
 * its text, and a text field that fills the rest of a fixed 631-pixel row. All instances share one
 * font and one style pair, created when the class loads, so the class must first be used after the
 * libGDX graphics context exists. Every move goes through setPosition. It places the label 10
 * pixels inside the image's left edge and the text field 10 pixels after the label. addToStage
 * then hands all three actors to a stage.
 */
package de.ixteza.Poketherus.gui;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.GlyphLayout;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.TextField;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Align;

import de.ixteza.Poketherus.resources.TextureManager;

public class TextFieldWithLabel {
	private static Label.LabelStyle labelStyle;
	private static TextField.TextFieldStyle textFieldStyle;
	private Image image;
	private Label label;
	private TextField textField;
	private int width = 631;
	private int height = 41;
	private Vector2 position;
	private float labelWidth;
	
	static {
		// The font is loaded once and scaled to 90 percent, and both shared styles refer to this
		// same instance.
		BitmapFont font = new BitmapFont(Gdx.files.internal("gui/mainmenu/font/font.fnt"), false);
		font.getData().setScale(0.9f);
		
		// A 1x1 alpha-only texture acts as an empty background for both the label and the text
		// field.
		Texture transparent = new Texture(1, 1, Pixmap.Format.Alpha);
		
		labelStyle = new Label.LabelStyle(font, Color.WHITE);
		labelStyle.background = new TextureRegionDrawable(new TextureRegion(transparent));
		
		textFieldStyle = new TextField.TextFieldStyle();
		textFieldStyle.background = labelStyle.background;
		textFieldStyle.cursor = new TextureRegionDrawable(new TextureRegion(TextureManager.MAIN_MENU_TEXTFIELD_CURSOR));
		textFieldStyle.font = font;
		textFieldStyle.fontColor = Color.WHITE;
		// Selection highlighting reuses the cursor drawable.
		textFieldStyle.selection = textFieldStyle.cursor;
	}
	
	public TextFieldWithLabel(float x, float y, String labelText) {
		this.position = new Vector2(x, y);
		// Measured before setupComponents runs, because the text field's width and x offset are
		// both derived from it.
		this.labelWidth = new GlyphLayout(labelStyle.font, labelText).width;
		this.setupComponents(labelText);
	}
	
	public float getX() {
		return this.position.x;
	}
	
	public float getY() {
		return this.position.y;
	}
	
	public Image getImage() {
		return image;
	}
	
	public Label getLabel() {
		return label;
	}
	
	public TextField getTextField() {
		return textField;
	}
	
	public void setLabelWidth(int labelWidth) {
		this.labelWidth = labelWidth;
		this.label.setWidth(labelWidth);
		// Example: a label width of 100 gives a 511-pixel text field (631 - 10 - 100 - 10).
		this.textField.setWidth(this.width - 10 - labelWidth - 10);
		// Re-applied because the text field's x offset depends on labelWidth.
		this.setPosition(this.getX(), this.getY());
	}
	
	public void setPosition(float x, float y) {
		this.position.set(x, y);
		this.image.setPosition(x, y);
		this.label.setPosition(x + 10, y);
		this.textField.setPosition(x + 10 + 10 + labelWidth, y);
	}
	
	public void setCenterPosition(float x, float y) {
		// The image's own size decides where the centred image's lower-left corner falls, and the
		// label and field are then laid out from that corner.
		this.image.setPosition(x, y, Align.center);
		this.setPosition(this.image.getX(), this.image.getY());
	}
	
	public void addToStage(Stage stage) {
		stage.addActor(this.image);
		stage.addActor(this.label);
		stage.addActor(this.textField);
	}
	
	private void setupComponents(String labelText) {
		this.image = new Image(TextureManager.MAIN_MENU_TEXTFIELD);
		this.label = new Label(labelText, labelStyle);
		this.label.setWidth(this.labelWidth);
		this.label.setHeight(this.height);
		this.textField = new TextField("", textFieldStyle);
		this.textField.setWidth(this.width - 10 - this.labelWidth - 10);
		this.textField.setHeight(this.height);
		
		this.setPosition(this.position.x, this.position.y);
	}
}
