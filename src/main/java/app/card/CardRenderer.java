/*
 * Draws the flip cards with OpenGL ES and turns card text into textures through a BitmapCreator
 * thread. onSurfaceChanged fixes the camera distance, the pixel-to-world scale, the power-of-two
 * bitmap size and the card's pixel size, and deletes existing textures so they are rebuilt at the
 * new size. Each drawScene frame sets up the camera and lets loadTextures free the textures of
 * discarded cards and upload at most one new texture. It then draws each card in model.cards with
 * drawCard, which paints an optional flash pass and then both faces, textured where a texture
 * exists and vertex-colored otherwise.
 */
package app.card;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.opengl.GLU;
import android.opengl.GLUtils;
import android.util.Log;

import java.util.ArrayList;

import javax.microedition.khronos.opengles.GL10;
import javax.microedition.khronos.opengles.GL11;

import app.game.GameRenderer;
import mesh.Effect;
import mesh.MeshData;
import mesh.MeshNode;
import mesh.Vertex2;

public final class CardRenderer extends GameRenderer {
    /**
     * Source of the card lists and the pending card; cards, discardedCards and pendingCard are
     * read on every frame.
     */
    public final CardFlipView model;
    public final MeshNode pointerMesh;
    public final MeshNode cardMesh;
    public int surfaceWidth;
    public int surfaceHeight;
    public BitmapCreator bitmapCreator;
    /**
     * Gate that drawScene checks under this object's lock; onSurfaceChanged sets it true.
     */
    public boolean ready = true;
    public int cardWidth;
    public int cardHeight;
    /**
     * Side of the square bitmaps and textures, a power of two from 64 upward chosen in
     * onSurfaceChanged; BitmapCreator reads it for each bitmap.
     */
    public int bitmapSize = 64;
    /**
     * Quad texture coordinates that select the card's top-left cardWidth by cardHeight area of the
     * larger bitmap.
     */
    public float[] texCoords;

    public CardRenderer(CardFlipView p_model) {
        super();

        model = p_model;

        // Small triangle, 1/16 wide and 1/32 tall in card units.
        pointerMesh = new MeshNode();
        MeshData pointerSubMesh = new MeshData();
        Vertex2[] vertices = new Vertex2[3];
        vertices[0] = new Vertex2(-1d / 32d, -1d / 64d);
        vertices[1] = new Vertex2( 1d / 32d, -1d / 64d);
        vertices[2] = new Vertex2( 0d / 32d,  1d / 64d);
        pointerSubMesh.setVertices(vertices);
        pointerSubMesh.setIndices(new short[]{0, 1, 2});
        pointerSubMesh.drawMode = GL10.GL_TRIANGLE_STRIP;
        pointerSubMesh.blended = false;
        pointerMesh.mesh = pointerSubMesh;
        pointerMesh.effect = new Effect();
        pointerMesh.x = 0;
        Effect effect = new Effect();
        effect.color[0] = .54f;
        effect.color[1] = .8f;
        effect.color[2] = .45f;
        effect.color[3] = 1;

        cardMesh = new MeshNode();
        cardMesh.effect = effect;
        MeshData subMesh = new MeshData();
        vertices = new Vertex2[4];
        // The card quad is 1 unit wide and 10/14 tall, centered on the origin; drawn as a strip
        // with indices 0 to 3, its bottom edge comes first, matching the order of texCoords.
        vertices[0] = new Vertex2(-.5d, -.5f * 10f / 14f);
        vertices[1] = new Vertex2(.5d, -.5f * 10f / 14f);
        vertices[2] = new Vertex2(-.5d,  .5f * 10f / 14f);
        vertices[3] = new Vertex2(.5d,  .5f * 10f / 14f);
        subMesh.setVertices(vertices);
        subMesh.setIndices(new short[]{0, 1, 2, 3});
        subMesh.drawMode = GL10.GL_TRIANGLE_STRIP;
        subMesh.blended = true;
        cardMesh.mesh = subMesh;

        Effect cardEffect = new Effect();
        cardMesh.effect = cardEffect;
        // Five RGBA colors are packed into 20 floats, with each channel scaled from 0..255 to
        // 0..1.
        int[] vertexColors = {Color.RED, Color.YELLOW, Color.BLUE, Color.GREEN, Color.WHITE};
        float[] colors = new float[20];
        for (int i = 0; i < 5; ++i) {
            int offset = i * 4;
            colors[offset + 0] = Color.red(vertexColors[i]) / 255f;
            colors[offset + 1] = Color.green(vertexColors[i]) / 255f;
            colors[offset + 2] = Color.blue(vertexColors[i]) / 255f;
            colors[offset + 3] = Color.alpha(vertexColors[i]) / 255f;
        }
        cardEffect.setColors(colors);
    }

    @Override
    public final void onSurfaceChanged(GL10 gl, int width, int height) {
        // The raw surface size is kept for centering the viewport in drawScene, before the size is
        // rounded down.
        surfaceWidth = width;
        surfaceHeight = height;
        ready = true;

        // Round down to multiples of 16 pixels
        while (width % 16 != 0) {
            // For example, 1080 becomes 1072.
            --width;
        }
        while (height % 16 != 0) {
            --height;
        }

        super.onSurfaceChanged(gl, width, height);
        Log.d("CardRender", "Surface changed, size: " + width + "x" + height);
        scaleX = 1.1428572f;
        scaleY = 1.1428572f;
        cameraX = 0;
        cameraY = 0;
        fieldOfView = 25;
        // fitHeightZ is the distance at which a half height of 0.5714286 (half of 1.1428572) fills
        // half the 25 degree field of view, half / tan(12.5 degrees), about 2.58; fitWidthZ does
        // the same for the width using aspectRatio, and the larger distance keeps both in view.
        float fitHeightZ = (float) (.5714286f / Math.tan(25f * .5d / 360d * 2d * Math.PI));
        float fitWidthZ = (float) (1f / aspectRatio * 1.1428572f * .5f / Math.tan(fieldOfView * .5d / 360d * 2d * Math.PI));
        cameraZ = Math.max(fitWidthZ, fitHeightZ);
        
        if (fitWidthZ > fitHeightZ) {
            cameraZ = fitWidthZ;
            // touchScaleX converts pixels to world units along whichever dimension limits the fit,
            // and it is used for both axes.
            touchScaleX = 1.1428572f / this.width;
        }
        else {
            cameraZ = fitHeightZ;
            touchScaleX = 1.1428572f / this.height;
        }
        
        // scaleCorrectionX and scaleCorrectionY are zero here, because scaleX and scaleY were just
        // set to 1.1428572.
        float scaleCorrectionX = (scaleX - 1.1428572f) / 2f;
        // The offsets map pixel 0 to the left and bottom edge of the view, so world = pixel *
        // touchScaleX + offset, and the view center comes out at 0.
        touchOffsetX = -this.width / 2f * touchScaleX + scaleCorrectionX;
        float scaleCorrectionY = (scaleY - 1.1428572f) / 2f;
        touchOffsetY = scaleCorrectionY - this.height / 2f * touchScaleX;
        
        // scaleX and scaleY become the full width and height of the view in world units, width *
        // touchScaleX and height * touchScaleX.
        scaleX = this.width / 2f * touchScaleX + scaleCorrectionX - touchOffsetX;
        scaleY = scaleCorrectionY - -this.height / 2f * touchScaleX - touchOffsetY;
        
        Log.d("CardRender", "Card size: " + ((int)((1f - touchOffsetX) / touchScaleX + .5f) - (int)((0f - touchOffsetX) / touchScaleX + .5f)) + "x" + ((int)(this.height - ((0f - touchOffsetY) / touchScaleX + .5f)) - (int)(this.height - ((10f / 14f - touchOffsetY) / touchScaleX + .5f))));
        gl.glMatrixMode(GL10.GL_PROJECTION);
        gl.glLoadIdentity();
        GLU.gluOrtho2D(gl, -this.width * touchScaleX / 2f, this.width * touchScaleX / 2f, -this.height * touchScaleX / 2f, this.height * touchScaleX / 2f);
        gl.glOrthof(-this.width * touchScaleX / 10f, this.width * touchScaleX / 10f, -this.height * touchScaleX / 10f, this.height * touchScaleX / 10f, .01f, 10000);
        gl.glMatrixMode(GL10.GL_MODELVIEW);
        
        pointerMesh.mesh.uploaded = false;
        pointerMesh.effect.uploaded = false;

        cardMesh.mesh.uploaded = false;
        cardMesh.effect.uploaded = false;

        // Textures are deleted and their ids reset to -1, so loadTextures regenerates every
        // texture at the new bitmap size. GL ignores the id -1.
        for (int i = 0; i < model.cards.size(); ++i) {
            FlipCard card = model.cards.get(i);
            gl.glDeleteTextures(2, new int[] {card.frontTexture, card.backTexture}, 0);
            card.frontTexture = -1;
            card.backTexture = -1;
        }
        for (int i = 0; i < model.discardedCards.size(); ++i) {
            FlipCard card = model.discardedCards.get(i);
            gl.glDeleteTextures(2, new int[] {card.frontTexture, card.backTexture}, 0);
            card.frontTexture = -1;
            card.backTexture = -1;
        }
        if (model.pendingCard != null) {
            gl.glDeleteTextures(2, new int[] {model.pendingCard.frontTexture, model.pendingCard.backTexture}, 0);
            model.pendingCard.frontTexture = -1;
            model.pendingCard.backTexture = -1;
        }

        int[] maxSize = new int[1];
        // GL's largest texture side bounds the bitmap size below.
        gl.glGetIntegerv(GL10.GL_MAX_TEXTURE_SIZE, maxSize, 0);
        
        // Pixels covered by one world unit, which is the card width: the rounded pixel x of world
        // 1 minus that of world 0.
        int bitmapWidth = (int) ((1f - touchOffsetX) / touchScaleX + .5f) - (int) ((0f - touchOffsetX) / touchScaleX + .5f);
        bitmapSize = 64;
        // Doubles from 64 until the size reaches the card width, as long as the doubled size stays
        // under the GL limit and under 65536: a card 612 pixels wide with a limit of 4096 goes 64,
        // 128, 256, 512, 1024 and stops.
        while (bitmapSize * 2 < maxSize[0] && bitmapSize * 2 < 65536 && bitmapSize < bitmapWidth) {
            bitmapSize *= 2;
        }
        Log.d("CardRender", "Bitmaps will have size " + bitmapSize + "*" + bitmapSize);

        // If the limit stopped the growth below the card width, the card is painted at the bitmap
        // width instead; for 612 and 1024, cardWidth stays 612 and cardHeight is round(612 *
        // 10/14) = 437.
        cardWidth = (bitmapWidth > bitmapSize) ? bitmapSize : bitmapWidth;
        cardHeight = (int) (cardWidth * (10f / 14f) + .5f);
        Log.d("CardRender", "Card size " + (cardWidth) + "*" + (cardHeight));

        // scale is 612/1024, about 0.6, so the texture coordinates reach only the painted area.
        float scale = (float) cardWidth / bitmapSize;
        texCoords = new float[8];
        texCoords[0] = 0 * scale;
        // Vertices 0 and 1, the bottom of the quad, get v near cardHeight / bitmapSize, the last
        // painted row, and the top vertices get row 0, because bitmap rows run downward.
        texCoords[1] = 10f / 14f * scale;
        texCoords[2] = 1 * scale;
        texCoords[3] = 10f / 14f * scale;
        texCoords[4] = 0 * scale;
        texCoords[5] = 0 * scale;
        texCoords[6] = 1 * scale;
        texCoords[7] = 0 * scale;
    }
    
    @Override
    public final void drawScene(GL10 gl, GL11 gl11) {
        // Holds this renderer's lock for the whole frame, so the frame does not interleave with
        // other code synchronized on it.
        synchronized (this) {
            // Draw only when rendering is ready
            if (!ready) {
                Log.d("CardRender", "Rendering not allowed");
                return;
            }

            // Lazy create bitmap creator
            if (bitmapCreator == null) {
                // Created on the first frame; it reads bitmapSize and the card size afresh for
                // every bitmap, so later surface changes apply to new bitmaps.
                bitmapCreator = new BitmapCreator(this);
            }

            // Setup projection matrix
            gl.glMatrixMode(GL10.GL_PROJECTION);
            gl.glLoadIdentity();
            GLU.gluPerspective(gl, fieldOfView, aspectRatio, 0.1f, 1000f);
            gl.glMatrixMode(GL10.GL_MODELVIEW);
            gl.glLoadIdentity();

            // Load view matrix
            gl.glLoadIdentity();
            gl.glDisable(GL10.GL_BLEND);
            float[] backgroundColor = model.themedColor.normalizedRgb();
            gl.glClearColor(backgroundColor[0], backgroundColor[1], backgroundColor[2], 1);
            // The viewport has the rounded size and is centered in the surface, splitting the up
            // to 15 trimmed pixels per axis between the two sides.
            gl.glViewport((int) (surfaceWidth - width) / 2, (int) (surfaceHeight - height) / 2
                          , (int) width, (int) height);
	                
            // With an angle of 0, cameraXZ is 0 and cameraZZ equals cameraZ, so the camera sits
            // straight in front, looking at z 0.
            float cameraXZ = (float) (cameraZ * Math.sin(0 / 180f * Math.PI));
            float cameraZZ = (float) (cameraZ * Math.cos(0 / 180f * Math.PI));
            GLU.gluLookAt(gl, cameraX + cameraXZ, cameraY, cameraZZ, cameraX, cameraY, 0, 0, 1f, 0);

            // Draw
            gl.glClear(GL10.GL_DEPTH_BUFFER_BIT);

            // Runs before the cards are drawn, so a texture uploaded in this frame already shows.
            loadTextures(gl);
            
            for(int i = 0; i < model.cards.size(); ++i) {
                drawCard(gl, gl11, model.cards.get(i));
            }

            gl.glDisable(GL10.GL_BLEND);
        }
    }

    /**
     * Places the shared cardMesh for this card and draws it up to four times: two flash passes and
     * two faces. Position, rotation, alpha, color and texture are set again for each card, so one
     * mesh serves all cards.
     */
    public final void drawCard(GL10 gl, GL11 gl11, FlipCard card) {
        cardMesh.x = card.offsetX;
        cardMesh.y = card.offsetY;
        cardMesh.z = card.offsetZ;
        cardMesh.rotationX = card.angleSum;
        cardMesh.rotationY = card.angle;
        cardMesh.rotationZ = card.tiltSum;
        
        // Flash outline behind the card
        if (card.flashFill.fadeStep > 0) {
            // x is fadeStep over fadeSteps; at 5 of 10, x is 0.5 and alpha is multiplied by 1 +
            // 0.25 * 0.17, about 1.04.
            float x = (float) card.flashFill.fadeStep / card.flashFill.fadeSteps;
            cardMesh.alpha = card.alpha * (1f + x * x * .17f);
            float[] colors = card.flashFill.normalizedRgb();
            float[] color = cardMesh.effect.color;
            color[0] = colors[0];
            color[1] = colors[1];
            color[2] = colors[2];
            color[3] = 1;
            cardMesh.effect.useVertexColors = false;
            cardMesh.mesh.blended = true;
            cardMesh.effect.texture = -1;
            // Drawn 0.1 behind the card and once per side, turned 180 degrees the second time, so
            // it shows from either side.
            cardMesh.z = card.offsetZ - .1f;
            for (int i = 0; i < 2; ++i) {
                gl.glPushMatrix();
                cardMesh.draw(gl, gl11);
                gl.glPopMatrix();
                cardMesh.rotationY += 180f;
            }
            cardMesh.mesh.blended = true;
        }
        // Restores the z and alpha that the flash passes changed before the faces are drawn.
        cardMesh.z = card.offsetZ;
        cardMesh.alpha = card.alpha;
        cardMesh.effect.useVertexColors = false;

        // Front side first, then the back side turned by 180 degrees
        for (int i = 0; i < 2; ++i) {
            // Untextured faces show the card's vertex colors; a face with a texture switches
            // vertex colors off below.
            cardMesh.effect.texture = -1;
            // Opaque white, so a textured face is not tinted.
            int rgba = Color.WHITE;
            float[] color = cardMesh.effect.color;
            color[0] = Color.red(rgba) / 255f;
            color[1] = Color.green(rgba) / 255f;
            color[2] = Color.blue(rgba) / 255f;
            color[3] = Color.alpha(rgba) / 255f;

            if (i == 0) {
                cardMesh.effect.setColors(card.frontColors);
                cardMesh.effect.useVertexColors = true;
                cardMesh.effect.lighting = false;
                if (card.frontTexture >= 0) {
                    cardMesh.effect.useVertexColors = false;
                    cardMesh.effect.texture = card.frontTexture;
                    cardMesh.effect.setTexCoords(texCoords);
                }
            }
            else {
                cardMesh.effect.setColors(card.backColors);
                cardMesh.effect.useVertexColors = true;
                cardMesh.effect.lighting = false;
                // A further half turn puts the back face opposite the front.
                cardMesh.rotationY += 180f;
                if (card.backTexture >= 0) {
                    cardMesh.effect.useVertexColors = false;
                    cardMesh.effect.texture = card.backTexture;
                    cardMesh.effect.setTexCoords(texCoords);
                }
            }
            gl.glPushMatrix();
            cardMesh.draw(gl, gl11);
            gl.glPopMatrix();
        }
    }

    /**
     * Frees what discarded cards hold, then uploads at most one texture per call, walking
     * model.cards in order and then the pending card, front before back.
     */
    public final void loadTextures(GL10 gl) {
        // Free textures from discarded cards
        if (model.discardedCards.size() > 0) {
            ArrayList<Integer> textures = new ArrayList<Integer>();
            for(int i = 0; i < model.discardedCards.size(); ++i) {
                FlipCard discardedCard = model.discardedCards.get(i);
                if (discardedCard.backTexture >= 0) {
                    textures.add(discardedCard.backTexture);
                }
                if (discardedCard.frontTexture >= 0) {
                    textures.add(discardedCard.frontTexture);
                }
                // Cancels only if the slot still holds these exact arrays; a request for another
                // card is left untouched.
                bitmapCreator.cancelRequest(discardedCard.frontLines);
                bitmapCreator.cancelRequest(discardedCard.backLines);
            }
            if (textures.size() > 0) {
                int[] ids = new int[textures.size()];
                for (int i = 0; i < textures.size(); ++i) {
                    ids[i] = textures.get(i);
                }
                gl.glDeleteTextures(ids.length, ids, 0);
                Log.d("CardRender", "Deleted " + ids.length + " textures");
            }
            // Cleared, so each discarded card is handled only once.
            model.discardedCards.clear();
        }

        // Create textures for unloaded cards, the pending card last
        for (int j = 0; j < 2; ++j) {
            // Pass 0 walks model.cards; pass 1 runs once for model.pendingCard and skips it when
            // null.
            ArrayList<FlipCard> cards = (j == 1) ? null : model.cards;
            for (int i = 0; i < ((j == 1) ? 1 : cards.size()); ++i) {
                FlipCard card;
                if (j == 1) {
                    card = model.pendingCard;
                    if (card == null) {
                        continue;
                    }
                }
                else {
                    card = cards.get(i);
                }

                if (card.frontTexture < 0) {
                    // The front uses the note lines as sub lines and the hint as footer. While
                    // another card's bitmap is in progress this returns null and the loop moves
                    // on, so the BitmapCreator holds only one request at a time.
                    Bitmap b = bitmapCreator.requestBitmap(card.frontLines, card.noteLines, card.hint);
                    if (b != null) {
                        int [] tex = new int [1];
                        gl.glGenTextures(1, tex, 0);

                        gl.glBindTexture(GL10.GL_TEXTURE_2D, tex[0]);
                        gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MIN_FILTER, GL10.GL_NEAREST);
                        gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MAG_FILTER, GL10.GL_NEAREST);
                        gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_WRAP_S, GL10.GL_CLAMP_TO_EDGE);
                        gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_WRAP_T, GL10.GL_CLAMP_TO_EDGE);

                        // Copies the bitmap into the bound texture, after which the bitmap is no
                        // longer needed and is recycled.
                        GLUtils.texImage2D(GL10.GL_TEXTURE_2D, 0, b, 0);

                        card.frontTexture = tex[0];
                        b.recycle();

                        if (card == model.pendingCard) {
                            Log.d("CardRender", "Front bitmap created for next card");
                        }

                        // Load at most one texture per frame
                        return;
                    }
                }

                if (card.backTexture < 0) {
                    // The back has no sub lines and uses the subtitle as its footer.
                    Bitmap b = bitmapCreator.requestBitmap(card.backLines, null, card.subtitle);
                    if (b != null) {
                        int [] tex = new int [1];
                        gl.glGenTextures(1, tex, 0);

                        gl.glBindTexture(GL10.GL_TEXTURE_2D, tex[0]);
                        gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MIN_FILTER, GL10.GL_NEAREST);
                        gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MAG_FILTER, GL10.GL_NEAREST);
                        gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_WRAP_S, GL10.GL_CLAMP_TO_EDGE);
                        gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_WRAP_T, GL10.GL_CLAMP_TO_EDGE);

                        GLUtils.texImage2D(GL10.GL_TEXTURE_2D, 0, b, 0);

                        card.backTexture = tex[0];
                        b.recycle();

                        if (card == model.pendingCard) {
                            Log.d("CardRender", "Back bitmap created for next card");
                        }

                        // Same limit of one upload per call as for the front.
                        return;
                    }
                }
            }
        }
    }
}
